/*
 * Turns the caller's EncodeHint map into zxing hints, copying only the character set, version and
 * segment hints as strings, then runs zxing's encoder at the given correction level and wraps the
 * result.
 */
package com.syrovia.encoding.qr.encoder;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.encoder.Encoder;
import com.syrovia.encoding.EncodeHint;
import com.syrovia.encoding.qr.spec.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes text as a QR code with zxing's encoder.
 */
public final class QrEncoder {
	private QrEncoder() {
	}

	public static QrCode encode(String contents, ErrorCorrectionLevel level, Map<EncodeHint, Object> hints) throws WriterException {
		Map<EncodeHintType, Object> zxingHints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		if (hints != null) {
			// A hint is copied only when it is present and non-null; toString lets an Integer
			// version or a Boolean flag be passed, and zxing parses the strings.
			if (hints.get(EncodeHint.CHARACTER_SET) != null) {
				zxingHints.put(EncodeHintType.CHARACTER_SET, hints.get(EncodeHint.CHARACTER_SET).toString());
			}
			if (hints.get(EncodeHint.QRCODE_VERSION) != null) {
				zxingHints.put(EncodeHintType.QR_VERSION, hints.get(EncodeHint.QRCODE_VERSION).toString());
			}
			if (hints.get(EncodeHint.ENCODING_SEGMENT) != null) {
				zxingHints.put(EncodeHintType.QR_COMPACT, hints.get(EncodeHint.ENCODING_SEGMENT).toString());
			}
		}
		// level must not be null; zxing throws WriterException when the text fits no version.
		return new QrCode(Encoder.encode(contents, level.toZxing(), zxingHints));
	}
}
