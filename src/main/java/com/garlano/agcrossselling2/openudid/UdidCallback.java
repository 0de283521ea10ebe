package com.garlano.agcrossselling2.openudid;

/*
 * A callback interface to notify consumers of the available OpenUDID value
 */
public interface UdidCallback
{
	/**
	 * Receive an OpenUDID value from the OpenUDID manager
	 */
	void onUdidReceived(String udid);
}
