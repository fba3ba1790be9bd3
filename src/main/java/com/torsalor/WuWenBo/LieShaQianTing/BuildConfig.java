package com.torsalor.WuWenBo.LieShaQianTing;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
