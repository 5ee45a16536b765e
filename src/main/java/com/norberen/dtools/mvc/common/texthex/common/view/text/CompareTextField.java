/*
 * A text field for one side of a comparison: its background colour comes from the record's type
 * and side, and a yellow highlight painter marks text as the comparison utilities decide for that
 * side.
 */
package com.norberen.dtools.mvc.common.texthex.common.view.text;

import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexController;
import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexModel;
import com.norberen.dtools.mvc.compare.side.view.editrenderer.CommonComparisonEditRendererUtils;

import java.awt.Color;

import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class CompareTextField extends TextField<AbstractRecordCompareEntry> {

    private CompareSide  _side;
    private Highlighter  _hl;
    private Highlighter.HighlightPainter _painter;

    public CompareTextField(AbstractTextHexController<? extends AbstractTextHexModel<AbstractRecordCompareEntry>, AbstractRecordCompareEntry> controller, CompareSide side) {
        super(controller);
        _side = side;

        // Runs after the superclass constructor, so the new highlighter replaces the field's
        // default one.
        initHighlighter();
    }

    private void initHighlighter() {
        _hl = new DefaultHighlighter();
        _painter = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
        this.setHighlighter(_hl);
    }

    public void setRecordHighlighting(final AbstractRecordCompareEntry record) {
        
        // The record must not be null, since its type is read here.
        setBackground(CommonComparisonEditRendererUtils.getColourForRecord(record.getType(), _side));
        
        // The utility gets the same highlighter and painter that initHighlighter installed on this
        // field, so its highlights are drawn here.
        CommonComparisonEditRendererUtils.configureHighlighterForRecordList( _hl, _painter, record, _side);
    }
}
