/*
 * Encodes text as a one-dimensional barcode. The constructor fixes a format, and encode picks the
 * matching LinearEncoder, lets it prepare the text and encodes that to a row of bars. That row is
 * copied into a one-pixel-high BitMatrix wrapped in an EncodeResult. If the chosen format fails,
 * encoding falls back to Code 128, and if that fails too the result has zero size and no matrix.
 */
package com.syrovia.barcode;

import android.text.TextUtils;

import com.syrovia.common.BarcodeContent;
import com.syrovia.encoding.BarcodeFormat;
import com.syrovia.encoding.common.BitMatrix;
import com.syrovia.encoding.linear.CodabarEncoder;
import com.syrovia.encoding.linear.Code128Encoder;
import com.syrovia.encoding.linear.Code39Encoder;
import com.syrovia.encoding.linear.Ean13Encoder;
import com.syrovia.encoding.linear.Ean8Encoder;
import com.syrovia.encoding.linear.ItfEncoder;
import com.syrovia.encoding.linear.LinearEncoder;
import com.syrovia.encoding.linear.UpcAEncoder;
import com.syrovia.encoding.linear.UpcE;

import java.util.Map;

public final class OneDimWriter extends BarcodeWriter {

	private BarcodeFormat format;

	public OneDimWriter() {
		this(null, null);
	}

	/**
	 * The explicit format wins, then a FORMAT entry in hints, then Code 128.
	 */
	public OneDimWriter(BarcodeFormat format, Map<String, Object> hints) {
		super(hints);
		this.format = format;
		if (this.format == null && hints != null) {
			this.format = (BarcodeFormat) hints.get("FORMAT");
		}
		if (this.format == null) {
			this.format = BarcodeFormat.CODE_128;
		}
	}

	/**
	 * Any format not listed here, Code 128 included, gets a Code128Encoder.
	 */
	private LinearEncoder createWriter() {
		switch (format) {
		case CODABAR:
			return new CodabarEncoder();
		case CODE_39:
			return new Code39Encoder();
		case CODE_93:
			return new Code39Encoder.Code93Encoder();
		case ECODE_39:
			return new Code39Encoder.ExtendedCode39Encoder();
		case ITF:
			return new ItfEncoder();
		case ITF_14:
			return new ItfEncoder.Itf14Encoder();
		case CHINA_POST:
			return new ItfEncoder.ChinaPostEncoder();
		case INDUSTRIAL_25:
			return new ItfEncoder.Industrial25Encoder();
		case MATRIX_25:
			return new ItfEncoder.Matrix25Encoder();
		case UPC_A:
			return new UpcAEncoder();
		case UPC_E:
			return new UpcE.Encoder();
		case EAN_13:
			return new Ean13Encoder();
		case EAN_8:
			return new Ean8Encoder();
		case ISBN:
			return new Ean13Encoder.IsbnEncoder();
		default:
			return new Code128Encoder();
		}
	}

	@Override
	public final EncodeResult encode(String contents, int width, int height) {
		EncodeResult result;
	    	LinearEncoder writer = createWriter();
		contents = normalize(contents);
		// The encoder's prepare step may change the text. The prepared text is what gets encoded,
		// and the prepared content is what every result carries, even a failed one.
		BarcodeContent preparedContents = writer.prepare(contents);
		contents = preparedContents.text;
		
		boolean[] code;
		
		try {
		    code = createWriter().encode(contents);
		} catch (Throwable t) {
		    try {
	            // fall back to Code 128
	            code = new Code128Encoder().encode(contents);
	        } catch (Throwable t2) {
	            t2.printStackTrace();
	            code = null;
	        }
		}
		// Each true bar sets one pixel in a single row, so a 67-element pattern becomes a 67 x 1
		// matrix.
		if (code != null) {
			try {
			    int codeWidth = code.length;
				BitMatrix output = new BitMatrix(codeWidth, 1);
	            int outputX = 0;
				for (int x = 0; x < codeWidth; x++, outputX++) {
					if (code[x]) {
						output.setRegion(outputX, 0, 1, 1);
					}
				}
				result = new EncodeResult(preparedContents, 0, 0, codeWidth, 1, output);
			} catch (Exception e) {
				e.printStackTrace();
				result = new EncodeResult(preparedContents, 0, 0, 0, 0, null);
			}

		} else {
			result = new EncodeResult(preparedContents, 0, 0, 0, 0, null);
		}

        return result;
	}

	@Override
	protected final String normalize(String contents) {
		// Null becomes the empty string, so prepare and encode never see null.
		return (!TextUtils.isEmpty(contents)) ? contents : "";
	}
}
