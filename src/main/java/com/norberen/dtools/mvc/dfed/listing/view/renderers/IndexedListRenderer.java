package com.norberen.dtools.mvc.dfed.listing.view.renderers;

import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.Utils.conversion.DoubleRowHexString;
import com.norberen.dtools.components.fileio.components.Key;
import com.norberen.dtools.components.fileio.components.KeyComponent;
import com.norberen.dtools.components.fileio.components.KeyDefinition;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.mvc.common.texthex.common.StringDisplayUtils;
import com.norberen.dtools.mvc.dfed.listing.ListingController;
import com.norberen.dtools.mvc.dfed.listing.view.ListingView;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

import org.apache.commons.lang3.StringEscapeUtils;

public class IndexedListRenderer extends DefaultListRenderer {
	KeyDefinition _keyDef;
	/**
	 * Index into _selectedKeyPositions, in the order of _keyDef.getKeys(). It must stay below the
	 * number of keys.
	 */
	int _keyOfRef = 0;
	/**
	 * One marker per record byte: S for the chosen key, A for any other key's bytes, D for plain
	 * data.
	 */
	private final char SELECTED_KEY = 'S';
	private final char ALT_KEY = 'A';
	private final char USER_DATA = 'D';
	private ArrayList<char[]> _selectedKeyPositions;

	public IndexedListRenderer(ListingView view, ListingController controller, KeyDefinition keyDef, int recLen) {
		super(view, controller);
		// HTML content, so the markup built by processRecordKeyRender is parsed rather than shown
		// literally.
		setContentType("text/html");
		// Makes the HTML pane use the font set by the renderer for each row.
		putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		_keyDef = keyDef;
		// Create the key characteristics to determine which are selected keys and which are alternate
		// Set up an array that matches the length of the line. Default to user data, then for each key
		// set the KeyComponent positions to be alternate key until all has been set for each key
		char[] tempKeyArr = createAlternateKeyArray(recLen);

		_selectedKeyPositions = new ArrayList<char[]>();
		// create the array to highlight each selected key. Each array created will set the highlighting characteristics
		// for one selected key.
		for (Key key : _keyDef.getKeys()) {
			// One array per key, in getKeys order, so _keyOfRef selects the layout for that key.
			_selectedKeyPositions.add(createSelectedKeyArray(key, tempKeyArr));
		}
	}

	private char[] createAlternateKeyArray(int recordLen) {
		char[] keyCharacteristics = new char[recordLen];
		// Set up the intitial array to full of user data
		for (int i = 0; i < recordLen; i++) {
			keyCharacteristics[i] = USER_DATA;
		}
		// Populate keys
		for (Key localKey : _keyDef.getKeys()) {
			for (KeyComponent component : localKey.getComponents()) {
				// All key bytes are marked as alternate first. Where keys overlap, the selected
				// key's marking later wins.
				for (int i = 0; i < component.getLength(); i++)
					keyCharacteristics[component.getOffset() + i] = ALT_KEY;
			}
		}
		return keyCharacteristics;
	}

	private char[] createSelectedKeyArray(Key selectedKey, char[] basicKeyCharacteristics) {
		// Copied so the shared base layout stays intact for the other keys.
		char[] selectedKeyCharacteristics = Arrays.copyOf(basicKeyCharacteristics, basicKeyCharacteristics.length);
		for (KeyComponent component : selectedKey.getComponents()) {
			for (int i = 0; i < component.getLength(); i++)
				selectedKeyCharacteristics[component.getOffset() + i] = SELECTED_KEY;
		}
		return selectedKeyCharacteristics;
	}

	protected String createDisplayedText(Record value, boolean includeHex) {
		String displayText = StringDisplayUtils.getDisplayedText(processRecordKeyRender(value), _encodingName);
		if (includeHex) {
			// show hex values
			DoubleRowHexString hexValues = DoubleRowHexString.fromRecord(value);
			// The content is HTML, so the hex rows are separated with <br> rather than a line separator
			return displayText + hexValues.getTopRow() + "<br>" + hexValues.getBottomRow();
		} else {
			return displayText;
		}

	}

	/**
	 * Iterate over the data of the record and highlight any selected / user / alternate keys appropriately. Use the
	 * _keyOfRef to select a specific key to highlight
	 */
	private String processRecordKeyRender(Record rec) {
		if (_selectedKeyPositions == null)
			return rec.getString(_encodingName);

		char[] selectedKeyCharacteristic = _selectedKeyPositions.get(_keyOfRef);
		char prevCharType = 'D';
		// Uses the shorter of the key layout and the record data, so a short record isn't read
		// past its end.
		int lineLength = Math.min(selectedKeyCharacteristic.length, rec.getDataByteArray().length);
		ArrayList<HtmlTag> htmlTags = new ArrayList<HtmlTag>();
		// Each tag records the byte index it goes before. Tags are added in increasing index
		// order, which mergeHtmlTags depends on.
		htmlTags.add(new HtmlTag(0, "<p style='margin:0;padding:0;display:inline'>"));
		for (int i = 0; i < lineLength; i++) {
			// A tag is emitted only when the byte type changes. For example, D D S S A D gives red
			// at 2, close plus blue at 4, and close at 5.
			switch (selectedKeyCharacteristic[i]) {
			case ALT_KEY:
				switch (prevCharType) {
				case SELECTED_KEY:
					// close previous font tag and open a new one for the alt key
					htmlTags.add(new HtmlTag(i, "</font>" + "<font color='blue'>"));
					break;
				case ALT_KEY:
					// nothing to do, already rendering alt key data
					break;
				default:
					// USER_DATA - previous character wasn't alt or selected, open one
					htmlTags.add(new HtmlTag(i, "<font color='blue'>"));
					break;
				}
				prevCharType = ALT_KEY;
				break;
			case SELECTED_KEY:
				switch (prevCharType) {
				case ALT_KEY:
					// close previous font tag and open a new one for the selected key
					htmlTags.add(new HtmlTag(i, "</font>" + "<font color='red'>"));

					break;
				case SELECTED_KEY:
					// nothing to do, already in a font tag for the selected key
					break;
				default:
					// USER_DATA - previous character wasn't key, open font tag
					htmlTags.add(new HtmlTag(i, "<font color='red'>"));
					break;
				}
				prevCharType = SELECTED_KEY;
				break;
			default:
				switch (prevCharType) {
				case SELECTED_KEY:
				case ALT_KEY:
					htmlTags.add(new HtmlTag(i, "</font>"));
					break;
				default:
					// can ignore.
				}
				prevCharType = USER_DATA;
			}
		}
		// close any opened tags at the end of the line
		switch (prevCharType) {
		case SELECTED_KEY:
		case ALT_KEY:
			htmlTags.add(new HtmlTag(lineLength, "</font>"));
			break;
		default:
			// can ignore.
		}
		// The merge stops at this last tag, so record bytes past lineLength are not shown.
		htmlTags.add(new HtmlTag(lineLength, "</p>"));
		// return the text with the merged tags
		return mergeHtmlTags(rec, htmlTags);
	}

	/**
	 * Take the tag list and return the escaped record text interwoven with the tags. Use this to ensure tags are
	 * processed in the order of occurance.
	 */
	private String mergeHtmlTags(Record record, ArrayList<HtmlTag> tags) {
		byte recData[] = record.getDataByteArray();
		int prevIndex = 0;
		StringBuilder builder = new StringBuilder("");
		for (HtmlTag tag : tags) {
			// Bytes between consecutive tags are copied, decoded and escaped. Equal indices give
			// an empty segment.
			int dataLen = tag.getIndex() - prevIndex;
			byte[] text = new byte[dataLen];

			System.arraycopy(recData, prevIndex, text, 0, dataLen);

			String textVal = ConversionUtil.bytesToString(text, _encodingName);

			builder.append(escapeString(textVal));
			builder.append(tag.getValue());
			prevIndex = tag.getIndex();
		}

		return builder.toString();
	}

	@Override
	protected void addHighlight(int startCharIndex, int endCharIndex, Highlighter.HighlightPainter painter) {
		try {
			// Offsets are shifted by one relative to the base renderer, to line up with the text
			// positions in the HTML document.
			_highlighter.addHighlight(startCharIndex + 1, endCharIndex + 1, painter);
		} catch (BadLocationException e) {
		}
	}

	public void setKeyOfRef(int keyIndex) {
		_keyOfRef = keyIndex;
	}

	/**
	 * Markup to insert before the record byte at _index.
	 */
	private class HtmlTag {

		private int _index;
		private String _value;

		public HtmlTag(int i, String val) {
			_index = i;
			_value = val;
		}

		public int getIndex() {
			return _index;
		}

		public String getValue() {
			return _value;
		}
	}

	private String escapeString(String value) {
		StringBuilder builder = new StringBuilder("");
		for (int i = 0; i < value.length(); i++) {
			// Each character is escaped, and spaces become &nbsp; because HTML would otherwise
			// collapse runs of spaces and shift the columns.
			builder.append(StringEscapeUtils.escapeHtml4(String.valueOf(value.charAt(i))).replaceAll(" ", "&nbsp;"));
		}
		return builder.toString();
	}
}
