/*
 * Encodes text as a QR code. The constructor settles the error correction level and whether
 * segmented encoding is on, using the caller's hints. Encode turns empty text into a space and
 * passes it, with those settings and the EncodeHint map from buildHints, to QrEncoder. It then
 * copies the module matrix into a BitMatrix with a quiet zone of MARGIN modules on each side. An
 * exception or a null code gives a result with zero size and no matrix.
 */
package com.syrovia.barcode;

import android.text.TextUtils;

import com.syrovia.common.BarcodeContent;
import com.syrovia.common.BooleanValue;
import com.syrovia.common.IntegerValue;
import com.syrovia.common.StringValue;
import com.syrovia.encoding.BarcodeFormat;
import com.syrovia.encoding.EncodeHint;
import com.syrovia.encoding.common.BitMatrix;
import com.syrovia.encoding.qr.encoder.ByteMatrix;
import com.syrovia.encoding.qr.encoder.QrCode;
import com.syrovia.encoding.qr.encoder.QrEncoder;
import com.syrovia.encoding.qr.spec.ErrorCorrectionLevel;

import java.util.Map;

public final class QrCodeWriter extends BarcodeWriter {

	private ErrorCorrectionLevel errorCorrection;
	private boolean encodingSegment;

	public QrCodeWriter() {
		this(null, null);
	}

	public QrCodeWriter(Map<String, Object> hints) {
		this(null, hints);
	}

	/**
	 * An ErrorCorrectionLevel hint is used as it is, and an Integer hint picks the constant at
	 * that ordinal. Otherwise the argument stays, and null ends up as L.
	 */
	private QrCodeWriter(ErrorCorrectionLevel errorCorrection, Map<String, Object> hints) {
		super(hints);
		if (hints == null) {
			this.errorCorrection = errorCorrection;
		} else {

			this.errorCorrection = hints.get("ERROR_CORRECTION")instanceof ErrorCorrectionLevel ?
			(ErrorCorrectionLevel)hints.get("ERROR_CORRECTION") : (
			hints.get("ERROR_CORRECTION")instanceof Integer ?
			ErrorCorrectionLevel.values()[((Integer)hints.get("ERROR_CORRECTION")).intValue()] : errorCorrection);
		}
		if (this.errorCorrection == null) {
			this.errorCorrection = ErrorCorrectionLevel.L;
		}
		// ENCODING_SEGMENT may be a BooleanValue, Boolean, IntegerValue or Integer (non-zero means
		// true), or a non-empty string parsed with false as the default. Any other type, or a
		// blank string, leaves it off.
		BooleanValue encodingSegment = null;
		if (hints != null) {
			Object es = hints.get("ENCODING_SEGMENT");
			if (es != null) {
				if (es instanceof BooleanValue) {
					encodingSegment = new BooleanValue(((BooleanValue) es).value);
				} else if (es instanceof Boolean) {
					encodingSegment = new BooleanValue(((Boolean) es).booleanValue());
				} else if (es instanceof IntegerValue) {
					encodingSegment = new BooleanValue(((IntegerValue) es).value != 0);
				} else if (es instanceof Integer) {
					encodingSegment = new BooleanValue(((Integer) es).intValue() != 0);
				} else if (es instanceof StringValue && !TextUtils.isEmpty(((StringValue) es).value)) {
					encodingSegment = new BooleanValue(BooleanValue.parse(((StringValue) es).value, false));
				} else if (es instanceof String) {
					String strVal = ((String) es).trim();
					if (!TextUtils.isEmpty(strVal)) {
						encodingSegment = new BooleanValue(BooleanValue.parse(strVal, false));
					}
				}
			}
		}
		this.encodingSegment = encodingSegment == null ? false : encodingSegment.value;
	}

	@Override
	public final EncodeResult encode(String contents, int width, int height) {
		EncodeResult result;
		contents = normalize(contents);
		BarcodeContent preparedContents = new BarcodeContent(BarcodeFormat.QR_CODE, contents);
		contents = preparedContents.text;

		try {
			QrCode code = QrEncoder.encode(contents, errorCorrection, buildHints(contents));
			if (code != null) {
				// MARGIN must be an Integer here; any other type throws ClassCastException, which
				// the catch below turns into an empty result.
				Integer margin = (Integer) hints.get("MARGIN");
				int zoom = margin != null ? margin : 0;

				ByteMatrix bm = code.getMatrix();
				int qrWidth = bm.getWidth();
				int qrHeight = bm.getHeight();

				// The margin is added on both sides. A 21 x 21 code with MARGIN 4 gives a 29 x 29
				// output, and module (x, y) lands on pixel (x + 4, y + 4).
				int outputWidth = (zoom << 1) + qrWidth;
				int outputHeight = (zoom << 1) + qrHeight;
				// no target size is applied, so each module stays one pixel
				int multiple = Math.max(1, 0 / outputHeight);
				int leftPadding = zoom * multiple;
				int topPadding = zoom * multiple;

				outputWidth = outputWidth * multiple;
				outputHeight = outputHeight * multiple;

				BitMatrix output = new BitMatrix(outputWidth, outputHeight);

				int inputY = 0;
				int outputY = topPadding;
				while (inputY < qrHeight) {
					int inputX = 0;
					int outputX = leftPadding;
					while (inputX < qrWidth) {
						// Only modules equal to 1 are set; the rest of the output, margin
						// included, stays clear.
						if (bm.get(inputX, inputY) == 1) {
							output.setRegion(outputX, outputY, multiple, multiple);
						}
						inputX++;
						outputX += multiple;
					}
					inputY++;
					outputY += multiple;
				}

				result = new EncodeResult(preparedContents, 0, 0, outputWidth, outputHeight, output);
			} else {
				result = new EncodeResult(preparedContents, 0, 0, 0, 0, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new EncodeResult(preparedContents, 0, 0, 0, 0, null);
		}
		return result;
	}

	@Override
	protected final String normalize(String contents) {
		// Empty or null text becomes a single space, so the encoder always gets at least one
		// character.
		return !TextUtils.isEmpty(contents) ? contents : " ";
	}

	@Override
	protected final Map<EncodeHint, Object> buildHints(String contents) {
		Map<EncodeHint, Object> hints = super.buildHints(contents);
		hints.remove("MARGIN");

		// QRCODE_VERSION is passed on only when the caller gave one, while the level and segment
		// flag always go in.
		Object ver = this.hints.get("QRCODE_VERSION");
		if (ver != null) {
			hints.put(EncodeHint.QRCODE_VERSION, ver);
		}

		hints.put(EncodeHint.ERROR_CORRECTION, errorCorrection);
		hints.put(EncodeHint.ENCODING_SEGMENT, encodingSegment);
		return hints;
	}
}
