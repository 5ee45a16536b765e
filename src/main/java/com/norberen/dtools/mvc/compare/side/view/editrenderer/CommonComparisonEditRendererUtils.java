/*
 * Shared display helpers for the comparison side tables and the overlay. They pick a background
 * colour from a record or field compare type and the side being drawn, extract the display text of
 * that side's record, and paint highlights over changed character ranges. The editor and renderer
 * call getText, getColourForRecord and configureHighlighterForRecordList for each cell, while the
 * overlay uses the field colour and overlay highlighter. Both highlighter methods clear the
 * highlighter first, so a reused text component never keeps ranges from the previous cell.
 */
package com.norberen.dtools.mvc.compare.side.view.editrenderer;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.compare.enums.CompareSide;
import com.norberen.dtools.components.compare.enums.ComparedFieldEntryType;
import com.norberen.dtools.components.compare.enums.ComparedRecordEntryType;
import com.norberen.dtools.components.compare.objects.entries.field.AbstractFieldCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.field.ChangedFieldCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.record.AbstractRecordCompareEntry;
import com.norberen.dtools.components.compare.objects.entries.record.ChangedPairedRecordCompareEntry;
import com.norberen.dtools.components.compare.results.changes.StringChange;
import com.norberen.dtools.components.fileio.components.Record;
import com.norberen.dtools.mvc.common.texthex.common.StringDisplayUtils;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

public class CommonComparisonEditRendererUtils {

  /**
   * For one-sided entries the two sides differ: right-inserted entries are light grey on the left
   * and yellow on the right, left-inserted entries orange on the left and light grey on the right.
   */
  private static final Color   _leftInsertedColour     = Color.LIGHT_GRAY;
  private static final Color   _rightInsertedColour    = Color.YELLOW;
  private static final Color   _leftDeletedColour      = Color.ORANGE;
  private static final Color   _rightDeletedColour     = Color.LIGHT_GRAY;
  private static final Color   _ignoredColour          = Color.PINK;
  private static final Color   _changedHighlightColour = Color.YELLOW;
  private static final Color   _changedBackgroundColour= Color.decode("#DCDCFF");
  private static final Color   _matchedColour          = Color.WHITE;

  public static final String CHANGED_NORMAL_STRING = "%s";
  /**
   * Masking the ARGB int with 0xffffff drops the alpha byte, so yellow formats as "#ffff00"; the
   * doubled %% survives as %s, leaving a template that still takes one string argument.
   */
  public static final String CHANGED_HIGHLIGHTED_STRING =
      String.format("<span bgcolor=\"%s\">%%s</span>",
          String.format("#%06x", _changedHighlightColour.getRGB() & 0xffffff));

  public static Color getColourForRecord(ComparedRecordEntryType entryType,
                                         CompareSide side) {
    // Any side other than LEFT takes the RIGHT colour through the default branch; CHANGED uses one
    // colour for both sides and every remaining type is white.
    switch (entryType) {
      case INSERTED_RIGHT_OR_DELETED_LEFT:
        switch (side) {
          case LEFT:
            return _leftInsertedColour;
          case RIGHT:
          default:
            return _rightInsertedColour;
        }
      case INSERTED_LEFT_OR_DELETED_RIGHT:
        switch (side) {
          case LEFT:
            return _leftDeletedColour;
          case RIGHT:
          default:
            return _rightDeletedColour;
        }
      case CHANGED:
        return _changedBackgroundColour;

      default:
        return _matchedColour;
    }
  }

  public static Color getColourForField(ComparedFieldEntryType entryType,
                                        CompareSide side) {
    switch (entryType) {
      case INSERTED_RIGHT_DELETED_LEFT:
        switch (side) {
          case LEFT:
            return _leftInsertedColour;
          case RIGHT:
          default:
            return _rightInsertedColour;
        }
      case INSERTED_LEFT_DELETED_RIGHT:
        switch (side) {
          case LEFT:
            return _leftDeletedColour;
          case RIGHT:
          default:
            return _rightDeletedColour;
        }
      case CHANGED:
        return _changedBackgroundColour;
      // Only fields have an ignored state; otherwise this mapping mirrors getColourForRecord.
      case IGNORED:
        return _ignoredColour;

      default:
        return _matchedColour;
    }
  }

  public static String getText(ComparisonEditRendererType rendererType,
                               Object value,
                               CompareSide side,
                               EncodingName encodingName) {

    // The value must be a record compare entry; LEFT reads the first record and RIGHT the second,
    // and the result stays null when that side's record is null.
    AbstractRecordCompareEntry recordCompareEntry =
        (AbstractRecordCompareEntry) value;

    String text = null;
    Record record = null;
    switch (side) {
      case LEFT:
        record = recordCompareEntry.getRecord1();
        break;
      case RIGHT:
        record = recordCompareEntry.getRecord2();
        break;
    }
    if (record != null) {
      text = StringDisplayUtils.getDisplayedText(record.getString(encodingName),
                                                 encodingName);
    }

    return text;
  }

  public static void
      configureHighlighterForRecordList(Highlighter highlighter,
                                        Highlighter.HighlightPainter painter,
                                        AbstractRecordCompareEntry recordCompareEntry,
                                        CompareSide side) {
    // Only changed paired entries get highlights, limited to the entry's maximum length; a
    // BadLocationException is printed and keeps the highlights added before it.
    highlighter.removeAllHighlights();
    if (recordCompareEntry instanceof ChangedPairedRecordCompareEntry) {
      try {
        ChangedPairedRecordCompareEntry changedEntry =
            (ChangedPairedRecordCompareEntry) recordCompareEntry;
        highlightChanges(highlighter, painter,
            recordCompareEntry.getMaximumEntryLength(), changedEntry
                .getComparedRecordResult().getStringChangeList(side));
      } catch (BadLocationException x) {
        x.printStackTrace();
      }
    }
  }

  public static void configureHighlighterForOverlay(Highlighter highlighter,
                                                    Highlighter.HighlightPainter painter,
                                                    String text,
                                                    AbstractFieldCompareEntry entry) {
    highlighter.removeAllHighlights();
    try {
      // Only CHANGED fields are highlighted, clipped to the length of the text actually shown.
      switch (entry.getType()) {
        case CHANGED:
          ChangedFieldCompareEntry changedEntry =
              (ChangedFieldCompareEntry) entry;
          highlightChanges(highlighter, painter, text.length(),
              changedEntry.getChanges());
          break;
      }
    } catch (BadLocationException x) {
      x.printStackTrace();
    }
  }

  private static void highlightChanges(Highlighter highlighter,
                                       Highlighter.HighlightPainter painter,
                                       int entryMaxLength,
                                       ArrayList<StringChange> changeList)
      throws BadLocationException {
    // Stops at the first change that starts past the limit, so no later change is examined, and
    // clamps each end to the limit. With a limit of 10, a change 8-15 highlights 8-10, a change
    // 10-12 clamps to 10-10 and is skipped as empty, and a change 12-14 ends the loop.
    for (StringChange change : changeList) {
      // Take out any changes that would run off the end of the entry (this can
      // happen if the text is truncated!)
      if (change.getStartOffset() > entryMaxLength) {
        break;
      }

      int startOffset = change.getStartOffset();
      int endOffset = Math.min(change.getEndOffset(), entryMaxLength);

      // Add the highlight to the highlighter
      if (startOffset != endOffset) {
        highlighter.addHighlight(startOffset, endOffset, painter);
      }
    }
  }
}
