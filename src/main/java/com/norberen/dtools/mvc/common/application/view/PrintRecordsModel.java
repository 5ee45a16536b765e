package com.norberen.dtools.mvc.common.application.view;

import com.norberen.dtools.mvc.abstractbase.IBaseModel;

/**
 * The model class for dialogs that print function provide.
 */
public class PrintRecordsModel implements IBaseModel {
    /**
     * The header text.
     */
    private String _headerText;
    /**
     * The footer text.
     */
    private String _footerText = "";
    /**
     * Whether this model needs header.
     */
    private boolean _header;
    /**
     * Whether this model needs footer.
     */
    private boolean _footer = false;
    /**
     * Whether this model needs page number.
     */
    private boolean _isPageNumber = false;
    /**
     * Whether this model uses Ruler or not. In the ui, checked or unchecked.
     */
    private boolean _isRuler = false;
    /**
     * Whether this model uses hexadecimal or not. In the ui, checked or unchecked.
     */
    private boolean _isHexadecimal = false;
    /**
     * Whether this model needs all records. In the ui, all records or selected records.
     */
    private boolean _isAllRecords = false;
    /**
     * Whether this model needs part of a record. In the ui, part and full records.
     */
    private boolean _isPartRecords = false;
    /**
     * the From part of a record. Only needed when isPartRecords is true.
     */
    private int _fromPart;
    /**
     * the To part of a record. Only needed when isPartRecords is true.
     */
    private int _toPart;
    /**
     * Formatted view takes effect only when the controller has a structure manager.
     */
    private boolean _isFormattedView = false;

    protected boolean isFormattedView() {    	
		return _isFormattedView;
	}

	protected void setFormattedView(boolean isFormattedView) {
		this._isFormattedView = isFormattedView;
	}

	/**
	 * Returns the header text.
	 * @return
	 */
	protected String getHeaderText() {
        // Null until set, whereas the footer text starts empty; print() checks for both null and
        // empty.
        return _headerText;
    }

    /**
     * Set the header text.
     * @param headerText The new headerText.
     */
    protected void setHeaderText(String headerText) {
        _headerText = headerText;
    }

    /**
     * Returns whether this model needs header.
     * @return
     */
    protected boolean getHeader() {
        // print() decides the header lines from the header text alone; this flag is only saved as
        // a preference.
        return _header;
    }

    /**
     * Set the header.
     * @param header The new header.
     */
    protected void setHeader(boolean header) {
        _header = header;
    }

    /**
     * Returns the footer text.
     * @return
     */
    protected String getFooterText() {
        return _footerText;
    }

    /**
     * Set the footer text.
     * @param footerText The new footerText.
     */
    protected void setFooterText(String footerText) {
        _footerText = footerText;
    }

    /**
     * Returns whether this model needs footer.
     * @return
     */
    protected boolean isFooter() {
        // As with the header, print() ignores this flag and uses the footer text and page-number
        // option.
        return _footer;
    }

    /**
     * Set the footer.
     * @param footer The new footer.
     */
    protected void setFooter(boolean footer) {
        _footer = footer;
    }

    /**
     * Returns whether this model needs page number.
     * @return
     */
    protected boolean isPageNumber() {
        return _isPageNumber;
    }

    /**
     * Set the page number.
     * @param isPageNumber The new page number.
     */
    protected void setPageNumber(boolean isPageNumber) {
        _isPageNumber = isPageNumber;
    }

    /**
     * Returns whether this model uses Ruler or not.
     * @return
     */
    protected boolean isRuler() {
        return _isRuler;
    }

    /**
     * Set the Ruler.
     * @param isRuler The new Ruler.
     */
    protected void setRuler(boolean isRuler) {
        _isRuler = isRuler;
    }

    /**
     * Returns whether this model uses hexadecimal or not.
     * @return
     */
    protected boolean isHexadecimal() {
        return _isHexadecimal;
    }

    /**
     * Set the Hexadecimal.
     * @param isHexadecimal The new Hexadecimal.
     */
    protected void setHexadecimal(boolean isHexadecimal) {
        _isHexadecimal = isHexadecimal;
    }

    /**
     * Returns whether this model want to print all records.
     * If false, only print selected records.
     * @return
     */
    protected boolean isAllRecords() {
        // True means every record on the current listing page; false means only the selected ones.
        return _isAllRecords;
    }

    /**
     * Set all records or only part of the records to be printed.
     * @param isAllRecords true or false.
     */
    protected void setAllRecords(boolean isAllRecords) {
        _isAllRecords = isAllRecords;
    }

    /**
     * Returns if the print only prints part of the record.
     * If false, will print full of each record.
     * @return
     */
    protected boolean isPartRecords() {
        return _isPartRecords;
    }

    /**
     * Set whether this print only prints part of the record.
     * @param isPartRecords true or false.
     */
    protected void setPartRecords(boolean isPartRecords) {
        _isPartRecords = isPartRecords;
    }

    /**
     * The From part of each record to be printed.
     * @return
     */
    protected int getFromPart() {
        // 1-based; the printer subtracts 1 to get the start index.
        return _fromPart;
    }

    /**
     * Sets the start point of the part to be printed.
     * @param fromPart
     */
    protected void setFromPart(int fromPart) {
        _fromPart = fromPart;
    }

    /**
     * The To part of each record to be printed.
     * @return
     */
    protected int getToPart() {
        // 1-based inclusive end position, used as an exclusive index. A value of 0, or one beyond
        // the record length, prints to the end of the record.
        return _toPart;
    }

    /**
     * Sets the end point of the part to be printed.
     * @param toPart
     */
    protected void setToPart(int toPart) {
        _toPart = toPart;
    }


}
