/*
 * One hex row of a comparison view, which sets its background colour and highlights per record
 * entry for its compare side, taking both from CommonComparisonEditRendererUtils. It installs its
 * own DefaultHighlighter with a yellow painter in place of the null highlighter set by HexField.
 */
package com.norberen.dtools.mvc.common.texthex.common.view.hex;

import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexController;
import com.norberen.dtools.mvc.common.texthex.abstracttexthex.AbstractTextHexModel;
import com.norberen.dtools.mvc.compare.side.view.editrenderer.CommonComparisonEditRendererUtils;

import java.awt.Color;

import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

@SuppressWarnings("serial")
public class CompareHexField extends HexField<AbstractRecordCompareEntry>{
	
	private CompareSide _side;
	private Highlighter _hl;
	private Highlighter.HighlightPainter _painter;
	
	public CompareHexField(AbstractTextHexController<? extends AbstractTextHexModel<AbstractRecordCompareEntry>, AbstractRecordCompareEntry> controller, CompareSide side) {
		super(controller);
		
		// This runs after the superclass constructor, so it replaces the null highlighter that
		// HexField sets; _side is assigned only afterwards, so initHighlighter must not read it.
		initHighlighter();
		_side = side;
	}

	private void initHighlighter() {
		_hl = new DefaultHighlighter();
		_painter = new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW);
		
		setHighlighter(_hl);
	}

	@Override
	public void setRecordHighlighting(AbstractRecordCompareEntry recordCandidate) {
		// recordCandidate must be non-null, because getType is called on it directly.
		setBackground(CommonComparisonEditRendererUtils.getColourForRecord(recordCandidate.getType(), _side));
		CommonComparisonEditRendererUtils.configureHighlighterForRecordList(_hl, _painter, recordCandidate, _side);		
	}
}
