/*
 * Provides a Swing text field whose document drops every non-digit character on insert, so typed
 * or pasted text keeps only digits. Reading the value parses that text, and falls back to the last
 * value passed in when parsing fails.
 */
package com.bratevia.ui.util;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntegerTextField extends JTextField {
	
	private static final long serialVersionUID = -1301118291175852272L;

	// the value last set, kept for a field left empty or out of range
	private Integer value;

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
			// Each inserted string is filtered one character at a time, so pasting "1a2" inserts
			// "12", and a string with no digits inserts nothing.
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
	
	/**
	 * An empty field, or digits beyond Integer.MAX_VALUE such as "99999999999", give the value
	 * last set.
	 */
	public Integer getIntegerValue() {
		if (getText() != null && getText().length() > 0) {
			try {
				return Integer.parseInt(this.getText());
			} catch (NumberFormatException e) {
				return value;
			}
		} else {
			return value;
		}
	}
	public void setIntegerValue(Integer value) {
		// The value is stored as well as shown, so it stays the fallback for getIntegerValue after
		// the user empties or overflows the text.
		this.value = value;
		if (value == null) {
			setText("");
		} else {
			setText(value + "");
		}
	}
}
