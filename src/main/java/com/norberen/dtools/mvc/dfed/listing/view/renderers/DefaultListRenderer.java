package com.norberen.dtools.mvc.dfed.listing.view.renderers;

import com.norberen.dtools.common.Utils.conversion.DoubleRowHexString;
import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.common.enums.FileState;
import com.norberen.dtools.common.gui.Colours;
import com.norberen.dtools.common.gui.fonts.FontChooser;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.components.RecordIdentifier;
import com.norberen.dtools.components.findreplace.FindReplaceMatch;
import com.norberen.dtools.components.findreplace.FindReplaceMatchList;
import com.norberen.dtools.components.findreplace.FindReplaceMatchMap;
import com.norberen.dtools.mvc.common.texthex.common.StringDisplayUtils;
import com.norberen.dtools.mvc.dfed.listing.ListingController;
import com.norberen.dtools.mvc.dfed.listing.view.ListingView;

import java.awt.Color;
import java.awt.Component;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/**
 * Default renderer for the list of records. Should be subclassed by other
 * renderers wanting to render lists (e.g. indexed view).
 * 
 * 
 */
public class DefaultListRenderer extends JTextPane implements ListCellRenderer<Object> {

    /**
     * The view is only ever read, to ask whether the selection should be drawn as a border instead
     * of a background.
     */
    private ListingView _view;
    private ListingController _controller;
    private FileState _state = FileState.OPEN_VIEWING;
    protected EncodingName _encodingName = EncodingName.ANSI;
    /**
     * The pane's own highlighter, installed in the constructor, so addHighlight paints into this
     * component's text.
     */
    protected DefaultHighlighter _highlighter = new DefaultHighlighter();
    protected DefaultHighlighter.DefaultHighlightPainter _inactivePainter =
            new DefaultHighlighter.DefaultHighlightPainter(Color.LIGHT_GRAY);
    protected DefaultHighlighter.DefaultHighlightPainter _activePainter =
            new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
    private FindReplaceMatchMap _findReplaceResult;
    private FindReplaceMatch _selectedFindReplace;
    private RecordIdentifier _selectedFindReplaceKey = new RecordIdentifier();

    public DefaultListRenderer(ListingView view, ListingController controller) {
        _view = view;
        _controller = controller;
        setHighlighter(_highlighter);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int,
     * boolean, boolean)
     */
    public Component getListCellRendererComponent(final JList<? extends Object> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        // One component is reused for every cell, so each property that varies per row is set
        // again on every call. Opaque lets the background colour actually paint.
        setOpaque(true);

        // Default 2 pixel bottom gap, reset for every cell. The insert and highlight cases below
        // replace it with a coloured line for the rows they mark.
        setBorder(BorderFactory.createEmptyBorder(0, 0, 2, 0));

        switch (_state) {
        case EDIT:
            if (isSelected) {
                setBackground(Colours.getEditColour());
                setFont(FontChooser.getBoldFont());
            } else {
                // Set row colour for odd / even
                this.renderNormalRow(index, _encodingName);
            }
            break;
        case INSERT_BEFORE:
            // Insert before state, need to decide where to put the default highlight border
            // If index matches the first selected index, put border above
            // If the index matches the index above the first selected one, put the border below
            int selectedIndices[] = list.getSelectedIndices();

            // getSelectedIndices returns indices in increasing order, so this is the lowest
            // selected row. This state expects at least one selected row.
            int firstSelectedIndex = selectedIndices[0];
            this.renderNormalRow(index, _encodingName);
            if (index == firstSelectedIndex) {
                // The insert point is shown as a line between two rows. For example, if the first
                // selected row is 5, row 5 gets a line on top and row 4 gets one at the bottom.
                setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
                        Colours.getEditColour()), BorderFactory.createEmptyBorder(2, 0, 1, 0)));
            } else if (index == firstSelectedIndex - 1) {
                setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
                        Colours.getEditColour()), BorderFactory.createEmptyBorder(3, 0, 0, 0)));
            }
            break;
        case INSERT_AFTER:
            // Need to decide where to put the insert after highlight border
            // If index matches the highest selected index, put border below
            // If the index matches the index below the highest selected one, put the border above
            selectedIndices = list.getSelectedIndices();

            // The last entry is the highest selected row, because the array is in increasing
            // order.
            int lastSelectedIndex = selectedIndices[selectedIndices.length - 1];
            this.renderNormalRow(index, _encodingName);
            if (index == lastSelectedIndex) {
                // For example, if the highest selected row is 7, row 7 gets a bottom line and row
                // 8 gets a top line.
                setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
                        Colours.getEditColour()), BorderFactory.createEmptyBorder(3, 0, 0, 0)));
            } else if (index == lastSelectedIndex + 1) {
                setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0,
                        Colours.getEditColour()), BorderFactory.createEmptyBorder(2, 0, 1, 0)));
            }
            break;
        case INSERT_INDEXED:
            this.renderNormalRow(index, _encodingName);
            break;
        case OPEN_VIEWING:
        case LOADING:
            this.renderNormalRow(index, _encodingName);
            if (_view.shouldHighlightBorder()) {
                // Draw the highlight border if the line is selected
                if (Arrays.binarySearch(list.getSelectedIndices(), index) >= 0) {
                    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0,
                            Colours.getEditColour()), BorderFactory.createEmptyBorder(0, 0, 1, 0)));
                }
            } else {
                // Otherwise give the selected lines the selection background
                if (isSelected) {
                    setBackground(Colours.getSelectionColour());
                    setFont(FontChooser.getBoldFont());
                }
            }
            break;
        case CLOSED:
            setBackground(Colours.getSelectionColour());
            this.renderNormalRow(index, _encodingName);
            break;
        default:
            break;
        }

        // assign the displayed text
        if (value != null) {
            // List values must be Records. A null value leaves the text unchanged.
            String text = createDisplayedText(((Record) value), _controller.isHexVisible());
            setText(text);
            // Highlights are added after setText, since their offsets refer to the newly set text.
            highlightText(index, text);
        }
        return this;
    }

    /**
     * Create the text representation that will be shown to the user
     * 
     * @param value
     *            - the record that is being rendered
     * @param includeHex
     *            - flag to indicate whether the hex version of the record should be displayed in addition to the
     *            string version
     * @return the text to display
     */
    protected String createDisplayedText(Record value, boolean includeHex) {
        String displayText =
                StringDisplayUtils.getDisplayedText(value.getString(_encodingName), _encodingName);
        if (includeHex) {
            // show hex values
            DoubleRowHexString hexValues =
                    DoubleRowHexString.fromRecord(value);
            String newLine = System.lineSeparator();
            // The two hex rows sit under the decoded text, one per line, joined with the platform
            // line separator.
            return displayText + newLine + hexValues.getTopRow() + newLine + hexValues.getBottomRow();
        }
        return displayText;
    }

    /**
     * Add highlights for Find matches to the text representation of the record
     * 
     * Note: that char positions may not allign between the text view and the original bytes in the display text
     * version, so match positions are converted to string offsets of the record.
     */
    protected void highlightText(int index, String text) {
        // Highlight any find matches
        Record rec = _controller.getRecordAtIndex(index);
        if (rec != null) {
            // The active highlight applies only when this row's record is the selected key's
            // record and the selected match ends within the displayed text.
            boolean hasSelectedMatchInRecord =
                    _selectedFindReplace != null
                            && rec.getRecordIdentifier().equals(_selectedFindReplaceKey)
                            && _selectedFindReplace.getEnd() <= text.length(); // sanity check to ensure match is in bounds
            if (_findReplaceResult != null && _findReplaceResult.size() > 0) {
                FindReplaceMatchList recordMatches =
                        _findReplaceResult.get(rec.getRecordIdentifier());
                // -1 means no run of adjacent matches is open yet.
                int hlStart = -1;
                int hlEnd = -1;

                if (recordMatches != null) {
                    for (int i = 0; i < recordMatches.size(); i++) {
                        // first check whether it is the selected match. Dont want to view it twice
                        if (!hasSelectedMatchInRecord || !recordMatches.get(i).equals(_selectedFindReplace)) {
                            if (hlStart == -1) {
                                hlStart = recordMatches.get(i).getStart();
                            }
                            hlEnd = recordMatches.get(i).getEnd();

                            // the last match always ends the run
                            boolean endOfRun = true;
                            if (i != recordMatches.size() - 1) {
                                // not the last element in list. Check if next matches up
                                // if not the selected match then stop highlighting
                                // else if hl run not equals selected run then stop highlighting
                                endOfRun =
                                        recordMatches.get(i + 1).getStart() != hlEnd
                                                || (hasSelectedMatchInRecord && recordMatches.get(i + 1).equals(_selectedFindReplace));
                            }

                            if (endOfRun) {

                                // Match positions are record byte offsets. They are converted to
                                // character offsets in the decoded string before highlighting.
                                int startCharIndex =
                                        rec.getStringOffset((short) hlStart, _encodingName);
                                int endCharIndex =
                                        rec.getStringOffset((short) hlEnd, _encodingName);
                                addHighlight(startCharIndex, endCharIndex, _inactivePainter);
                                hlStart = -1;
                                hlEnd = -1;
                            }
                        }
                    }
                }

            }
            // add the selected match highlight after all the others to ensure it draws on top.
            if (hasSelectedMatchInRecord) {
                int startCharIndex =
                        rec.getStringOffset((short) _selectedFindReplace.getStart(), _encodingName);
                int endCharIndex =
                        rec.getStringOffset((short) _selectedFindReplace.getEnd(), _encodingName);
                addHighlight(startCharIndex, endCharIndex, _activePainter);
            }
        }
    }

    protected void addHighlight(int startCharIndex, int endCharIndex, Highlighter.HighlightPainter painter) {
        // A range outside the text is silently dropped, and the rest of the cell still renders.
        try {
            _highlighter.addHighlight(startCharIndex, endCharIndex, painter);
        } catch (BadLocationException e) {
        }
    }

    /**
     * Sets the cell row's background colour and font
     */
    private void renderNormalRow(int index, EncodingName encodingName) {

        // Odd rows are white and even rows take the alternate colour, so row 0 uses the alternate
        // colour.
        if ((index & 1) == 1) {
            setBackground(Color.WHITE);
        } else {
            setBackground(Colours.getRowAltColour());
        }
        setFont(FontChooser.getDefaultFont());
    }

    /**
     * Inform the renderer about the state of the file being rendered.
     */
    public void setFileState(FileState value) {
        // Read on every render call, so it takes effect at the next repaint.
        _state = value;
    }

    public void setEncodingName(EncodingName encodingName) {
        _encodingName = encodingName;
    }

    /**
     * A null or empty map means no inactive highlights are drawn.
     */
    public void setFindReplaceResult(FindReplaceMatchMap result) {
        _findReplaceResult = result;
    }

    /**
     * Compared with equals against each row's record identifier. Both this key and the selected
     * match are needed for the active highlight.
     */
    public void setSelectedFindReplaceKey(RecordIdentifier key) {
        _selectedFindReplaceKey = key;
    }

    public void setSelectedFindReplace(FindReplaceMatch match) {
        _selectedFindReplace = match;
    }

}
