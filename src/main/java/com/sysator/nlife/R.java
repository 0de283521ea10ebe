package com.sysator.nlife;

public final class R
{
}
