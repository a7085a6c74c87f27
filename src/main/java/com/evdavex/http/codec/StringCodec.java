/*
 * Converts between strings and bytes in UTF-8 and ASCII. The encode and ASCII-decode methods turn
 * the checked UnsupportedEncodingException into an unchecked RuntimeException. decodeUtf8 uses a
 * decoder whose error handling comes from the shared errorAction field. With that field's REPORT
 * default, bad input raises ProtocolException with code 1007.
 */
package com.evdavex.http.codec;

import com.evdavex.net.http.exception.ProtocolException;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class StringCodec {

	/**
	 * Public and static, so a change affects every later decodeUtf8 call in the process. The
	 * encode methods don't read it.
	 */
	public static CodingErrorAction errorAction = CodingErrorAction.REPORT;

	public static byte[] encodeUtf8(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] encodeAscii(String text) {
		try {
			return text.getBytes("ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String decodeAscii(byte[] bytes, int offset, int count) {
		try {
			return new String(bytes, offset, count, "ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static String decodeUtf8(ByteBuffer byteBuf) throws ProtocolException {

		CharsetDecoder decoder = Charset.forName("UTF8").newDecoder();

		decoder.onMalformedInput(errorAction);
		decoder.onUnmappableCharacter(errorAction);

		try {

			// mark and reset put the buffer's position back after decoding, so the caller can read
			// the same bytes again; when decoding throws, reset is skipped and the position is
			// left where decoding stopped.
			byteBuf.mark();
			CharBuffer charBuf = decoder.decode(byteBuf);
			String result = charBuf.toString();
			byteBuf.reset();

			return result;
		} catch (CharacterCodingException e) {
			throw new ProtocolException(1007, e);
		}
	}
}
