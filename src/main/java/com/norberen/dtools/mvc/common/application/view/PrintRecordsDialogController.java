package com.norberen.dtools.mvc.common.application.view;

import com.norberen.dtools.applicationstartup.ApplicationStartup;
import com.norberen.dtools.common.Utils.conversion.ConversionUtil;
import com.norberen.dtools.common.gui.Popup;
import com.norberen.dtools.components.fileio.components.MFFile;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.components.structureio.components.data.FieldData;
import com.norberen.dtools.components.structureio.structureselector.StructureManager;
import com.norberen.dtools.mvc.abstractbase.AbstractController;
import com.norberen.dtools.mvc.dfed.listing.models.ListingManagerModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Controller class for the print dialogs of DFED and DData.
 */
public class PrintRecordsDialogController extends AbstractController<PrintRecordsModel, PrintRecordsUserEvent, PrintRecordsDialog> {
    /**
     * Listing manager model from Dfed or DData.
     */
    private ListingManagerModel<? extends AbstractFileHandler> _listingModel;
    /**
     * The file in dfed or DData.
     */
    private MFFile _file;
    private String EMPTY_STRING = "";
    /**
     * Header text of the print.
     */
    private String _headerText;
    /**
     * Footer text of the print.
     */
    private String _footerText;
    /**
     * The line number of the header. Either 0 or 2. 0 means no header, 2 means header only.
     */
    private int _headerLines;
    /**
     * The line number of the footer. Either 0 or 2. 0 means no footer,
     * 2 means footer only or footer and page number.
     */
    private int _footerLines = 0;
    /**
     * The font of the body text of the print.
     */
    private Font _bodyFont;
    /**
     * The font of the print header and footer.
     */
    private Font _headerFooterFont;
    /**
     * The list of records needed to be print.
     */
    private List<Record> _records;
    /**
     * The model of this controller.
     */
    private PrintRecordsModel _model;
    private StructureManager _structureManager;

    /**
     * Constructor method, instantiates the print dialog.
     * @param model The listing manager model of DFED or DData
     * @param file The file in DFED or DData
     * @param structureManager The structure manager of DFED or DData
     */
    public PrintRecordsDialogController(ListingManagerModel<? extends AbstractFileHandler> model,
            MFFile file, StructureManager structureManager) {
        super(new PrintRecordsModel());
        _listingModel = model;
        _file = file;
        _structureManager = structureManager;
        initialiseUserEvents();
        initialiseView();
    }

    /**
     * Print method, gets all the printing information from the print dialog
     * and start a print job.
     */
    public void print() {
        _model = getModel();
        _records = getRecords();

        // Two lines are reserved whenever header text is non-empty. Text matching no option gives
        // a blank header that still uses the space.
        _headerLines = (_model.getHeaderText() != null && !_model.getHeaderText().isEmpty()) ? 2 : 0;
        // A footer is reserved for footer text or for a page number alone.
        _footerLines = ((_model.getFooterText() != null && !_model.getFooterText().isEmpty()) || _model.isPageNumber())
                ? 2 : 0;
        // The header text is fixed once per job; the footer is rebuilt on each page.
        initHeader();
        doPrint();
    }

    /**
     * Gets the records needed to be print from all listing records or selected records,
     * depends on the user options.
     * @return The records needed to be print.
     */
    private List<Record> getRecords() {
        // "All records" means the records on the current listing page, in index order; otherwise
        // the selected indexes are used in their given order.
        int numberOfRecordsOnPage = _listingModel.getNumberOfRecordsOnPage();
        List<Record> list = new ArrayList<>();
        if (_model.isAllRecords()) {
            for (int i = 0; i < numberOfRecordsOnPage; i++) {
                list.add(_listingModel.getRecordAtIndex(i));
            }
        } else {
            for (int index : _listingModel.getSelectedIndex()) {
                list.add(_listingModel.getRecordAtIndex(index));
            }
        }
        return list;
    }

    /**
     * Initialise the header text.
     * If the header text means the full file path, set it with the full file path,
     * same for the date and date time.
     */
    private void initHeader() {
        _headerText = EMPTY_STRING;
        String headerText = _model.getHeaderText();
        if (HeaderFooterOptions.FILENAME.toString().equals(headerText)) {
            _headerText = _file.getAbsolutePath();
        } else if (HeaderFooterOptions.DATE.toString().equals(headerText)) {
            _headerText = getDate();
        } else if (HeaderFooterOptions.DATE_TIME.toString().equals(headerText)) {
            _headerText = getDate() +  " " + getTime();
        }
    }

    /**
     * Initialise the footer text.
     * If the footer text means the full file path, set it with the full file path,
     * same for the date and date time.
     * @param pageNumber The current page number.
     * @param maxLength Not used.
     */
    private void initFooter(int pageNumber, int maxLength) {
        _footerText = EMPTY_STRING;
        String footerText = _model.getFooterText();
        if (HeaderFooterOptions.FILENAME.toString().equals(footerText)) {
            _footerText = _file.getAbsolutePath();
        } else if (HeaderFooterOptions.DATE.toString().equals(footerText)) {
            _footerText = getDate();
        } else if (HeaderFooterOptions.DATE_TIME.toString().equals(footerText)) {
            _footerText = getDate() +  " " + getTime();
        }

        if (_model.isPageNumber()) {
            // The page number follows any footer text, e.g. "   Page 3" when the text is empty.
            _footerText = _footerText + "   Page " + String.valueOf(pageNumber);
        }
    }

    /**
     * Gets the system date with the format YYYY:mm:dd.
     * @return The system date.
     */
    private String getDate() {
        GregorianCalendar gc = new GregorianCalendar();
        String year = String.valueOf(gc.toZonedDateTime().getYear());
        String month = String.format("%02d", gc.toZonedDateTime().getMonth().getValue());
        String day = String.format("%02d", gc.toZonedDateTime().getDayOfMonth());
        // Four-digit year, then zero-padded month and day joined by ":"; month 3 becomes "03".
        return year.concat(":").concat(month).concat(":").concat(day);
    }

    /**
     * Gets the system time with the format hh:mm:ss.
     * @return The system time.
     */
    private String getTime() {
        GregorianCalendar gc = new GregorianCalendar();
        String hour = String.format("%02d", gc.toZonedDateTime().getHour());
        String minute = String.format("%02d", gc.toZonedDateTime().getMinute());
        String second = String.format("%02d", gc.toZonedDateTime().getSecond());
        return hour.concat(":").concat(minute).concat(":").concat(second);
    }

    /**
     * Do the print. Shows the print dialog and, if confirmed, prints the
     * records page by page with a RecordPrinter.
     */
    private void doPrint() {
        // The fonts must be set before printing starts, because RecordPrinter reads them on every
        // page.
        _bodyFont = new Font("Courier", Font.PLAIN, 11);
        _headerFooterFont = new Font("Courier", Font.PLAIN, 8);

        PrinterJob printerJob = PrinterJob.getPrinterJob();
        // A new RecordPrinter per job so that its record and page positions start at zero.
        printerJob.setPrintable(new RecordPrinter());

        // Cancelling the dialog prints nothing.
        if (printerJob.printDialog()) {
            try {
                printerJob.print();
            } catch (PrinterException e) {
                Popup.displayErrorMessage(null, e.getMessage());
            }
        }
    }

    /**
     * Gets the maximum record size.
     * @return The maximum record size.
     */
    protected int getMaxRecordSize() {
        return _listingModel.getMaximumRecordSize();
    }

    @Override
    protected void initialiseView() {
        if (ApplicationStartup.useGUI) {
            // The second argument is true only when a structure manager exists, since the
            // formatted layout needs one.
            _view = new PrintRecordsDialog(this, _structureManager != null);
        }
    }

    @Override
    protected void initialiseUserEvents() {
        _userEvents = new PrintRecordsUserEvent(this);
    }

    @Override
    protected void setListeners() {        
    }

    private class RecordPrinter implements Printable {
        /**
         * Current position of record. If it is out of record list interval, end the printing.
         */
        private int _recordPos = 0;
        /**
         * Current position of character of a record.
         * If it is out of the record size (_printRange), move to the next record.
         */
        private int _charPos = 0;
        /**
         * The range where to print characters of the records.
         */
        private int _printRange = 0;
        /**
         * The index of the current printing page.
         */
        private int _pageInd = -1;
        /**
         * The line number taken for all the record content on one page.
         * If it is out of the line number of body, print a new page.
         */
        private int _linePos = 0;
        private int _currentX;
        /**
         * Draw position for the main part of a record – the string.
         */
        private int _currentY_String;
        /**
         * Draw position of the record characters when the ruler is shown.
         */
        private int _currentY_Ruler;
        /**
         * Draw position vertically for the 1st hexadecimal digit of the current character.
         * This value should be changed when a new character is to be drawn.
         */
        private int _currentY_Hex1;
        /**
         * Draw position vertically for the 2nd hexadecimal digit of the current character.
         * This value should be changed when a new character is to be drawn.
         */
        private int _currentY_Hex2 = 0;
        /**
         * The value would be 1 to 5, which shows the lines for each character.
         */
        private int _lineSpring = 1;
        /**
         * Height of the outline of the input paper.
         */
        private double _pageHeight;
        /**
         * Width of the whole input paper.
         */
        private double _pageWidth;
        /**
         * The height of a single line for printing.
         * It should be changed before each print operation, because it depends on the font of Graphics.
         */
        private int _lineHeight = 0;
        /**
         * The maximum number of lines that can be printed in one printing page.
         */
        private int _linesPerPage;
        /**
         * The maximum number of lines that can be printed in the body part of a printing page,
         * will be subtracting header and footer lines from _linePerPage.
         */
        private int _bodyLinesPerPage = 0;
        /**
         * The graphics for the print page.
         */
        private Graphics2D _graphic2D;
        /**
         * The maximum number of characters that can be printed in one line.
         */
        private int _lineCharacters;

        /**
         * The printing system may call this more than once for the same page. The first call with
         * a new pageIndex only records the index and reports the page; drawing happens on a later
         * call with that same index. Records are consumed only by the drawing call, so pages keep
         * coming until _recordPos passes the last record.
         */
        public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
            // beyond the interval of records.
            if (_recordPos >= _records.size()) {
                return NO_SUCH_PAGE;
            }
            
            if (pageIndex != _pageInd) {
                _pageInd = pageIndex;
                return PAGE_EXISTS;
            }
            
            // Per-page state is reset here: line count, vertical position, character range and
            // line spring.
            initVariables(pageFormat, graphics);
            // The header, when present, moves the body start down by three line heights.
            _currentY_String = drawHeader(_graphic2D, _lineHeight, _currentY_String);

            // The formatted layout needs a structure manager; without one the raw record text is
            // printed even if formatted view is selected.
            if (_model.isFormattedView() && _structureManager != null) {
                return print_formatted(graphics, pageFormat, pageIndex);                
            } else {
                return print_Unformatted(graphics, pageFormat, pageIndex);               
            }           
        }

        private int print_Unformatted(Graphics graphics, PageFormat pageFormat, int pageIndex) {
            while (_recordPos < _records.size()) {
                initDrawPosition(0);
                char[] characters = _records.get(_recordPos).getString(_listingModel.getEncodingName()).toCharArray();

                // Prints up to _printRange characters, or the whole record when the range is 0 or
                // longer than the record. A 50-character range on an 80-character record gives 50;
                // a range of 120 gives 80.
                int charCount = (_printRange != 0 && _printRange <= characters.length) ?
                        _printRange : characters.length;

                //4. line count check
                int recordLines = getRecordLines(charCount);

                // If the record does not fit, the page is closed without advancing _recordPos, so
                // the same record starts the next page. A record that starts a page is printed.
                if (_linePos > 0 && _linePos + recordLines > _linesPerPage) {
                    drawFooter(_graphic2D, _lineHeight);
                    return PAGE_EXISTS;
                }

                while (_charPos < charCount) {
                    // Wraps before the right edge. Each wrap moves down a whole block of
                    // _lineSpring lines, because ruler and hex rows sit under each text row.
                    if (_currentX > _pageWidth - 32) {
                        //initial drawing position;
                        initDrawPosition(_lineSpring);
                        //initial line counter;
                        _linePos += _lineSpring;
                    }
                    //5. : ruler marks and data itself.
                    drawCharacter(_graphic2D, characters);
                    //6. draw position(x) should be increased by one character width.
                    _currentX += 8;
                    _charPos++;
                }
                //7. initial character position and range.
                initRange();
                //7a. change the position of this record to next record.
                _currentY_String += (_lineSpring * _lineHeight);
                // The next record starts one line block below the last row of this one.
                _linePos += _lineSpring;

                //Out of line interval
                if (_linePos > _bodyLinesPerPage || _recordPos == _records.size() - 1) {
                    // Reached on the last record or once the body is over full. The record is
                    // counted before returning, so the next page starts with the following record.
                    _recordPos++;
                    drawFooter(_graphic2D, _lineHeight);
                    return PAGE_EXISTS;
                }
                _recordPos++;
            }
            return PAGE_EXISTS;
        }

        private int print_formatted(Graphics graphics, PageFormat pageFormat, int pageIndex) {
            int levelNameLongest = 0;
            int pictureLongest = 0;
            while (_recordPos < _records.size()) {
                initDrawPosition(0);
                Record record = _records.get(_recordPos);
                ArrayList<FieldData> fields = _structureManager.interpretRecord(record, 
                        _listingModel.getEncodingName()).getFields();
                // Column widths come from the first record drawn on each page and are reused for
                // every later record on that page.
                if (levelNameLongest == 0) {
                    levelNameLongest = getLevelNameLongestLength(fields);
                }
                if (pictureLongest == 0) {
                    pictureLongest = getPicStringLongestLength(fields);
                }

                // Each field takes exactly one line, so a record that does not fit in the
                // remaining body lines moves whole to the next page, unless it starts the page.
                if (_linePos > 0 && _linePos + fields.size() > _bodyLinesPerPage) {
                    drawFooter(_graphic2D, _lineHeight);
                    return PAGE_EXISTS;
                }

                for (FieldData field : fields) {
                    // Field lines are not wrapped; each starts at the left margin.
                    _currentX = 20;
                    String str = getFieldDataString(levelNameLongest, pictureLongest, field);
                    char[] characters = str.toCharArray();

                    while (_charPos < characters.length) {
                        drawCharacter(_graphic2D, characters);
                        _currentX += 8;
                        _charPos++;
                    }
                    _linePos++;
                    initRange();
                    _currentY_String += _lineHeight;
                }

                if (_linePos > _bodyLinesPerPage || _recordPos == _records.size() - 1) {
                    drawFooter(_graphic2D, _lineHeight);
                    _recordPos++;
                    return PAGE_EXISTS;
                }

                _recordPos++;
            }
            return PAGE_EXISTS;
        }

        /**
         * Builds one field line: level-1 spaces of indent, then level and name. For levels above 1
         * it pads to the longest name plus 2, then adds the picture, pads to the longest picture
         * plus 2, and adds the value. A name or picture longer than the page's longest gets less
         * padding; a negative count adds none.
         */
        private String getFieldDataString(int levelNameMaxLength, int pictureMaxLength, FieldData field) {
            int level = field.getLevel();
            String levelAndName = field.getLevelAndName();
            String pictureString = field.getPictureString();
            String displayValue = field.getDisplayValue();

            String str = "";
            for (int i = 1; i < level; i++) {
                str += " ";
            }
            str += levelAndName;

            if (level > 1) {
                int levelNameSpaces = levelNameMaxLength - levelAndName.length() + 2;
                for (int i = 0; i < levelNameSpaces; i++) {
                    str += " ";
                }
                str += pictureString;

                int pictureSpaces = pictureMaxLength - pictureString.length() + 2;
                for (int i = 0; i < pictureSpaces; i++) {
                    str += " ";
                }
                str += displayValue;
            }
            return str;
        }

        private int getPicStringLongestLength(ArrayList<FieldData> fields) {
            int maxLength = 0;
            for (FieldData field : fields) {
                int length = field.getPictureString().length();
                maxLength = length > maxLength ? length : maxLength;
            }
            return maxLength;
        }

        private int getLevelNameLongestLength(ArrayList<FieldData> fields) {
            int maxLength = 0;
            for (FieldData field : fields) {
                int length = field.getLevelAndName().length();
                maxLength = length > maxLength ? length : maxLength;
            }
            return maxLength;
        }

        /**
         * Lines needed for a record, including one spare. With lineCharacters 80 and spring 4: 100
         * characters gives (181/80)*4 = 8 lines, 79 characters gives 8, and 0 characters gives 4.
         */
        private int getRecordLines(int charCount) {
            //4. line count. lines occupied by a record
            //       <int + characters + 1>: to prepare one more empty line
            return ((charCount + _lineCharacters + 1) / _lineCharacters) * _lineSpring;
        }

        private void initVariables(PageFormat pageFormat, Graphics graphics) {
            this._graphic2D = (Graphics2D) graphics;
            this._graphic2D.setColor(Color.black);
            this._graphic2D.setFont(_bodyFont);
            
            int height = this._graphic2D.getFontMetrics().getHeight();
            int descent = this._graphic2D.getFontMetrics().getDescent();
            this._pageHeight = pageFormat.getHeight();
            this._pageWidth = pageFormat.getWidth();
            // Adding the descent leaves extra space between rows.
            this._lineHeight = height + descent;
            // Reserves 72 points at top and bottom. A 792-point page with 16-point lines gives
            // (792 - 144) / 16 = 40 lines.
            this._linesPerPage = (int) ((this._pageHeight - 72 - 72) / this._lineHeight);

            // the _linePos should be set after header printing. 
            this._bodyLinesPerPage = this._linesPerPage - _headerLines - _footerLines;
            this._lineSpring = getLineSpring();
            this._currentX = 20;
            // The first baseline sits one line below the 20-point top offset.
            this._currentY_String = 20 + this._lineHeight;
            this._linePos = 0;
            initRange();
            
            // line characters
            int charWidth = this._graphic2D.getFontMetrics(_bodyFont).charWidth((char) 87);
            // Characters that fit in the page width less the 20-point left margin, measured with
            // the width of one glyph in the body font.
            this._lineCharacters = (int) ((this._pageWidth - 20) / charWidth);
        }

        /**
         * In part mode, fromPart is 1-based and toPart is used as an exclusive index. From 3 to 10
         * prints indexes 2 to 9, so positions 3 through 10 are printed. Otherwise printing starts
         * at 0 and the limit is the maximum record size, which the caller caps to the record
         * length.
         */
        private void initRange() {            
            if (_model.isPartRecords()) {
                this._charPos = _model.getFromPart() - 1;
                this._printRange = _model.getToPart();
            } else {
                this._charPos = 0;
                this._printRange = _listingModel.getMaximumRecordSize();
            }
        }

        /**
         * //5. : ruler marks and data itself.
         * @param graphics
         * @param characters
         */
        private void drawCharacter(Graphics2D graphics, char[] characters) {
            // With the ruler on, the ruler takes the string row and the data moves down to the
            // ruler row. Position 1 shows "1" and every tenth position shows its number. Cells
            // after a number are left blank for its extra digits: at index 9, "10" is drawn and
            // index 10 stays blank. At index 119, "120" is drawn and indexes 120 and 121 stay
            // blank. Other cells show ":" on multiples of five and "." otherwise.
            if (_model.isRuler()) {
                if (_charPos == 0) {
                    graphics.drawString("1", this._currentX, this._currentY_String);
                } else if ((_charPos + 1) % 10 == 0) {
                    graphics.drawString(String.valueOf(_charPos + 1), this._currentX, this._currentY_String);
                } else if (_charPos % 10 != 0 && !(_charPos > 100 && (_charPos - 100) % 10 == 1)) {
                    if ((_charPos + 1) % 5 == 0) {
                        graphics.drawString(":", this._currentX, this._currentY_String);
                    } else {
                        graphics.drawString(".", this._currentX, this._currentY_String);
                    }
                } 
                graphics.drawString(String.valueOf(characters[this._charPos]),
                        this._currentX, this._currentY_Ruler);
            } else {
                graphics.drawString(String.valueOf(characters[this._charPos]),
                        this._currentX, this._currentY_String);
            }
        
            // The hex form uses the listing's encoding. The first digit goes on the first hex row;
            // a result of any length other than two shows "X" on the second row.
            if (_model.isHexadecimal()) {
                String str = ConversionUtil.stringToHex(
                        String.valueOf(characters[_charPos]), _listingModel.getEncodingName());
                graphics.drawString(String.valueOf(str.charAt(0)), this._currentX, this._currentY_Hex1);
                
                if (str.length() == 2) {
                    graphics.drawString(String.valueOf(str.charAt(1)), this._currentX, this._currentY_Hex2);
                } else {
                    graphics.drawString("X", this._currentX, this._currentY_Hex2);
                }
            }            
        }
        
        /**
         * Initial the drawing position in one page. From left margin to the
         * very beginning position of each line.
         * All three positions should be initialised together.
         */
        private void initDrawPosition(int lines) {
            // Rows stack below the string row. With ruler and hex on, a 16-point line and string Y
            // 100, the rows fall at 116, 132 and 148.
            this._currentX = 20;
            this._currentY_String += (lines * this._lineHeight);  // lines to be new-lined
            int rows = 1;
            if (_model.isRuler()) {
                this._currentY_Ruler = this._currentY_String + this._lineHeight;
                rows++;
            }
            
            if (_model.isHexadecimal()) {
                _currentY_Hex1 = this._currentY_String + rows * this._lineHeight;
                _currentY_Hex2 = this._currentY_String + (rows + 1) * this._lineHeight;
            }
        }

        /**
         * Gets the line spring depending on the options.
         * Each character takes 5 lines at most (including the 2 lines that hex needs).
         */
        private int getLineSpring() {
            // one line for the string
            int result = 1;
            // one line for ruler
            if (_model.isRuler()) {
                result++;
            }
            if (_model.isHexadecimal()) {
                // 2 lines for hex
                result = result + 2;
            }
            if (_model.isRuler() || _model.isHexadecimal()) {
                // 1 empty line for each character when ruler or hex is checked.
                result++;
            }
            return result;
        }
        
        private int drawHeader(Graphics2D graphics, int lineheight, int currentY) {
            if (_headerLines == 2) {
                drawHeaderFooterLine(graphics, _headerText, currentY, false);
                // Takes three line heights: the text, its underline and a gap.
                currentY += 3 * lineheight;
            }
            return currentY;
        }
        
        private void drawFooter(Graphics2D graphics,  int lineheight) {
            if (_footerLines == 2) {
                // Page numbers are 1-based. The footer text is rebuilt on every page, so the
                // number, date and time are current for each page.
                initFooter(this._pageInd + 1, 10);
                // The footer is placed three lines above the bottom edge of the paper.
                int currentY = (int) this._pageHeight - 3 * lineheight;
                drawHeaderFooterLine(graphics, _footerText, currentY, true);
            }
        }
        
        private void drawHeaderFooterLine(Graphics2D graphics, String text, int currentY, boolean isFooter) {
            graphics.setFont(_headerFooterFont);
            int x = 20;
            int y = currentY;
            
            // length of header or footer text
            int length = text.length();
            
            // max line characters
            int charWidth = graphics.getFontMetrics(_headerFooterFont).charWidth((char)87);
            // Counted in the smaller header and footer font, so this line holds more characters
            // than a body line.
            int lineCharacters = (int) ((_pageWidth - 20) / charWidth);
            
            String underLine = "";
            for (int i = 0; i < lineCharacters; i++) {
                underLine += "_";
            }
            
            // The footer has its underline above the text; the header has it below.
            if (isFooter) {
                graphics.drawString(underLine, x, y);
                y += _lineHeight;
            }
            
            // Text that is too long keeps its tail behind "...". With 120 characters and 100 that
            // fit, it prints "..." and the last 100 characters.
            if (length >= lineCharacters) {
                graphics.drawString("..." + text.substring(length - lineCharacters), x, y);
            } else {
                graphics.drawString(text, x, y);
            }
            if (!isFooter) {
                graphics.drawString(underLine, x, y + _lineHeight);
            }
            // Restores the body font for the drawing that follows.
            graphics.setFont(_bodyFont);
        }
    }
}
