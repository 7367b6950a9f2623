/*
 * Holds compile-time constants for the classes of this package that implement or reference this
 * interface: a service name string, a temp-data directory path on external storage and a set of
 * int codes. All fields are implicitly public static final, but because the interface is
 * package-private they are reachable only from this package.
 */
package com.baidu.location;

import android.os.Environment;

interface d {
	public static final String o_2 = "baidu_location_service";
	/**
	 * Built once, when the interface is initialized, from the external storage root plus
	 * "/baidu/tempdata"; it does not follow later storage changes.
	 */
	final static String P_2 = Environment.getExternalStorageDirectory()
			.getPath()
			+ "/baidu" + "/tempdata";
final static int M_2 = 12000;
	final static int V_2 = 5120;
	final static int A = 0x3e;
	final static int B = 0x5b;
	final static int C_2 = 0x47;
	final static int D = 0x29;
	final static int E = 0x51;
	final static int F = 0x38;
	final static int G_2 = 0x36;
	final static int H_2 = 0x12d;
	final static int I = 0x37;
	final static int J = 0x33;
	final static int K = 0x35;
	final static int L_2 = 0xd;
	final static int N_2 = 0x16;
	final static int O = 0x41;
	final static int Q = 0xcf;
	final static int R_2 = 0x15;
	/**
	 * Same value as void_, so the two cannot both label cases in one switch.
	 */
	public static final int S_2 = 1;
	final static int T = 0x3d;
	final static int U_2 = 0x40;
	final static int W_2 = 0xcd;
	final static int X_2 = 0xb;
	final static int y_2 = 0x3f;
	final static int z = 0xc9;
	final public static int b = 0x2b;
	final static int c = 0x1a;
	final static int d = 0xc;
	final static int g = 24;
	final static int j_2 = 0;
	final static int m = 110;
	final static int n = 0x1f;
	public static final int k_2 = 0x2a;
	public static final int l_2 = 0x34;
	public static final int s_2 = 0x39;
	
	
	
	final static int u = 0x17;
	final static int v_8 = 0x1b;
	final static int t = 0x1c;
	final static int q = 3;
	final static int char_ = 2;
	final static int case_ = 0x19;
	final static int e_2 = 14;
	final static int f_2 = 0xca;
	final static int byte_ = 0xcb;
	final static int w_2 = 0xf;
	final static int h_2 = 0xcc;
	final static int x_2 = 4;
	final static int p_2 = 0xce;
	final static int r_2 = 0x65;
	final static int else_ = 111;
	final static int goto_ = 0xd0;
	final static int i_2 = 0xd1;
	final static int long_ = 0x5c;
	final static int void_ = 1;
	

}
