package com.garlano.agcrossselling2;

public final class R {}
