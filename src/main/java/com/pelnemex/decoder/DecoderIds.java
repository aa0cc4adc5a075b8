/*
 * Holds four int identifier constants in a final class with no other members.
 */
package com.pelnemex.decoder;

public final class DecoderIds {
	
	public static final int fragment_mediacodec = 2131755008;
	public static final int fragment_no = 2131755009;
	public static final int fragment_yuv = 2131755010;
	public static final int vertex_base = 2131755012;
}
