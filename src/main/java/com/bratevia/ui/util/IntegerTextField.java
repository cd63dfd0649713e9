package com.bratevia.ui.util;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field whose document keeps only digit characters, so the text is empty or an unsigned digit
 * string.
 */
public class IntegerTextField extends JTextField {
	
	private static final long serialVersionUID = -1301118291175852272L;

	public IntegerTextField() {
		super();
		setDocument(new NumericDocument());
	}
	
	private class NumericDocument extends PlainDocument {
		
		private static final long serialVersionUID = -8758651780292371926L;

		@Override
		public void insertString(int offs, String str,
				AttributeSet attribute) throws BadLocationException {
			String newStr = "";
			// Non-digits, including a minus sign, are dropped rather than rejected, so pasted
			// "-12a3" becomes "123".
			for (char c : str.toCharArray()) {
				if (Character.isDigit(c)) {
					newStr += c;
				}
			}
			super.insertString(offs, newStr, attribute);
		}

		@Override
		protected void insertUpdate(DefaultDocumentEvent chng,
				AttributeSet attr) {
			super.insertUpdate(chng, attr);
		}
		
		
	}
	
	public Integer getIntegerValue() {
		if (getText() != null && getText().length() > 0) {
			// Parsing throws NumberFormatException when the digits exceed Integer.MAX_VALUE, for
			// example "99999999999".
			return Integer.parseInt(this.getText());
		} else {
			return null;
		}
	}
	public void setIntegerValue(Integer value) {
		if (value == null) {
			setText("");
		} else {
			setText(value + "");
		}
	}
}
