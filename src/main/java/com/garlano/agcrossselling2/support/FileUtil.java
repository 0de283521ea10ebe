/*
 * Writes and reads whole text files in the app's private storage through the context from
 * ContextHolder; failures are swallowed, so callers see no error from writes and null from reads.
 */
package com.garlano.agcrossselling2.support;

import android.content.Context;

import com.garlano.agcrossselling2.context.ContextHolder;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtil {
	
	/**
	 * Writes the message into a private app file
	 */
	public static void writeFile(String message, String file){	
		FileOutputStream outputStream = null;
		try {
			// MODE_PRIVATE replaces any existing content; bytes use the platform default charset.
			outputStream = ContextHolder.getInstance().getContext().openFileOutput(file, Context.MODE_PRIVATE);
			outputStream.write(message.getBytes());
			outputStream.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}		
	}
	
	/**
	 * Reads a private app file, returns null if it can't be read
	 */
	public static String readFile(String file){
		FileInputStream fin = null;
		StringBuilder sb = new StringBuilder();
		try {
			fin = ContextHolder.getInstance().getContext().openFileInput(file);
			BufferedReader br = new BufferedReader(new InputStreamReader(fin));
			String line;
			while((line = br.readLine()) != null){
				// Every line, the last one too, gets a trailing newline, so an empty file yields
				// "" and a one-line file "x" yields "x\n".
				sb.append(line).append("\n");
			}
			br.close();
			return sb.toString();
		} catch (Exception e) {
		}
		finally{
			if(fin != null){
				try {
					fin.close();
				} catch (IOException e) {}
			}
		}
		
		return null;
	}
}
