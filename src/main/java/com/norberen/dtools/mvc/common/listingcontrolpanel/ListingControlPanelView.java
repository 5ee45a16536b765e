/*
 * Builds a one-row paging bar: previous and first buttons on the left, the status text and a
 * reload button in the middle, and last and next buttons on the right. Every button is created
 * disabled and wired so that a click goes through the controller's user events to the controller
 * and on to the model. State flows back two ways: showInitialView copies all five flags and the
 * text from the controller when called, and updateView applies each later property change by its
 * key. Icon buttons and text buttons share one scaled height so the row lines up.
 */
package com.norberen.dtools.mvc.common.listingcontrolpanel;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ListingControlPanelView extends JPanel implements IListingControlPanelView {

    /**
     * Used to read the initial state and, at click time, to fetch the user events object that
     * receives each button press.
     */
    private ListingControlPanelController _controller;

    // components

    private JLabel _recordSetTextLabel;


    private JButton _nextSetButton;
    private JButton _prevSetButton;
    private JButton _firstSetButton;
    private JButton _lastSetButton;
    private JButton _reloadSetButton;



    public ListingControlPanelView(ListingControlPanelController controller) {
        this._controller = controller;
        initComponents();
    }


    /**
     * Overrides the disabled state every button gets at creation. With a fresh model this enables
     * only previous, since the model starts previous as true and the rest as false. It also sets
     * the label from the model's text.
     */
    @Override
    public void showInitialView() {

        // initialise the view from variables on the controller
        _nextSetButton.setEnabled( _controller.isNextEnabled() );
        _prevSetButton.setEnabled(_controller.isPrevEnabled());

        _firstSetButton.setEnabled(_controller.isFirstEnabled());
        _lastSetButton.setEnabled(_controller.isLastEnabled());

        _reloadSetButton.setEnabled(_controller.isReloadEnabled());

        _recordSetTextLabel.setText(_controller.getText());

    }

    @Override
    public void showInitialView(IBaseView view) {
        // not implemented
    }

    @Override
    public void updateView(PropertyChangeEvent evt) {

        // The property name selects which component to update. The new value is cast to Boolean
        // for the five flags and to String for the text, so a flag event must carry a non-null
        // Boolean for the unboxing to succeed.
        String prop = evt.getPropertyName();

        switch(prop) {
            case ListingControlPanelModelEvents.LISTINGCTRL_NEXT_ENABLED :
                setNextEnabled( (Boolean)evt.getNewValue() );
                break;


            case ListingControlPanelModelEvents.LISTINGCTRL_PREVIOUS_ENABLED :
                setPrevEnabled( (Boolean) evt.getNewValue() );
                break;


            case ListingControlPanelModelEvents.LISTINGCTRL_FIRST_ENABLED :
                setFirstEnabled( (Boolean)evt.getNewValue() );
                break;


            case ListingControlPanelModelEvents.LISTINGCTRL_LAST_ENABLED :
                setLastEnabled( (Boolean) evt.getNewValue() );
                break;


            case ListingControlPanelModelEvents.LISTINGCTRL_RELOAD_ENABLED :
                setReloadEnabled( (Boolean)evt.getNewValue() );
                break;

            case ListingControlPanelModelEvents.LISTINGCTRL_RECORD_SET_TEXT :
                setRecordSetText( (String)evt.getNewValue() );
                break;

            // Keys the view does not handle, such as the click keys the model fires, fall through
            // here and change nothing.
            default :
                break;
        }
    }


    /**
     * Initialise all components of the listing control panel.
     */
    private void initComponents() {

        // create labels and buttons

        initSelf();
        // BorderLayout places the panels by their constraint, not by the order they are added, so
        // the only order that matters here is that initSelf runs first.
        createLeftPanel();
        createRecordCPLabel();

        createRightPanel();
    }

    /**
     * Initalises the parent component.
     */
    private void initSelf() {
        // Must come before the add calls below, because they pass BorderLayout region constraints
        // that the JPanel's default FlowLayout would not honour.
        setLayout(new BorderLayout());
    }

    /**
     * Touches only next and previous; first, last and reload keep their current state.
     */
    public void setControlsEnabled(boolean enabled) {
        setNextEnabled(enabled);
        setPrevEnabled(enabled);
    }


    public void setNextEnabled(boolean enabled) {
        _nextSetButton.setEnabled(enabled);
    }

    public void setPrevEnabled(boolean enabled) {
        _prevSetButton.setEnabled(enabled);
    }

    public void setFirstEnabled(boolean enabled) {
        _firstSetButton.setEnabled(enabled);
    }

    public void setLastEnabled(boolean enabled) {
        _lastSetButton.setEnabled(enabled);
    }

    public void setReloadEnabled(boolean enabled) {
        _reloadSetButton.setEnabled(enabled);
    }

    public void setRecordSetText(String text) {
        _recordSetTextLabel.setText(text);
    }

    /**
     * Create the left panel for the command panel.
     */
    private void createLeftPanel() {
        // Zero gaps keep the buttons flush. Previous is added before first, so previous sits at
        // the far left edge.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        createPrevSetButton();
        panel.add(_prevSetButton);

        createFirstSetButton();
        panel.add(_firstSetButton);


        // A 5-pixel spacer, not scaled, separates the left buttons from the centre text.
        panel.add(Box.createHorizontalStrut(5));
        add(panel, BorderLayout.WEST);
    }

    /**
     * Create the center panel for the command panel.
     */
    private void createRecordCPLabel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));

        _recordSetTextLabel = new JLabel();
        _recordSetTextLabel.setHorizontalAlignment(JLabel.CENTER);
        // The 12-point size goes through DPI.getEnlargementSize, like the button sizes, so the
        // text and the buttons scale together.
        _recordSetTextLabel.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, DPI.getEnlargementSize(12)));
        panel.add(_recordSetTextLabel);

        panel.add(Box.createHorizontalStrut(5));

        JPanel reloadPanel = new JPanel(new BorderLayout());
        // A one-pixel empty top border shifts the reload button, which is built at size 21 instead
        // of the default 23, downward within the centre row.
        reloadPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));

        createReloadSetButton();
        reloadPanel.add(_reloadSetButton, BorderLayout.CENTER);

        panel.add(reloadPanel);

        add(panel, BorderLayout.CENTER);
    }


    /**
     * Create the right panel for the command panel.
     */
    private void createRightPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        // Mirrors the left panel: the spacer comes first, then last, then next at the far right
        // edge.
        panel.add(Box.createHorizontalStrut(5));

        createLastSetButton();
        panel.add(_lastSetButton);

        createNextSetButton();
        panel.add(_nextSetButton);

        add(panel, BorderLayout.EAST);
    }



    /**
     * Creates the 'previous' button on the status bar within the text panel.
     */
    private void createPrevSetButton()
    {
        _prevSetButton = createButton(MFIcon.ARROW_LEFT, NLS.get("RecordList.PreviousSet.ToolTip"));
        // Stays disabled until showInitialView or an ENABLED property change turns it on.
        _prevSetButton.setEnabled(false);
        _prevSetButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Runs on the Swing event thread and goes from event_prevButtonClicked to the
                // controller's prevButtonClicked, then to the model, which sets the
                // LISTINGCTRL_PREV_CLICKED key.
                _controller.getUserEvents().event_prevButtonClicked();
            }
        });
    }

    /**
     * Creates the 'next' button on the status bar within the text panel.
     */
    private void createNextSetButton()
    {
        _nextSetButton = createButton(MFIcon.ARROW_RIGHT, NLS.get("RecordList.NextSet.ToolTip"));
        _nextSetButton.setEnabled(false);
        _nextSetButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_nextButtonClicked();
            }
        });
    }

    /**
     * Creates the 'first' button within the text panel.
     */
    private void createFirstSetButton()
    {
        _firstSetButton = createTextButton(NLS.get("RecordList.FirstSet.Label"), NLS.get("RecordList.FirstSet.ToolTip"));
        _firstSetButton.setEnabled(false);
        _firstSetButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_firstButtonClicked();
            }
        });
    }

    /**
     * Creates the 'last' button within the text panel.
     */
    private void createLastSetButton()
    {
        _lastSetButton = createTextButton(NLS.get("RecordList.LastSet.Label"), NLS.get("RecordList.LastSet.ToolTip"));
        _lastSetButton.setEnabled(false);
        _lastSetButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_lastButtonClicked();

            }
        });
    }

    /**
     * Creates the 'reload' button within the text panel.
     */
    private void createReloadSetButton()
    {
        // Passing 21 gives a smaller square than the 23 the other icon buttons get through the
        // two-argument overload.
        _reloadSetButton = createButton(MFIcon.REFRESH, NLS.get("RecordList.ReloadSet.ToolTip"), 21);
        _reloadSetButton.setEnabled(false);
        _reloadSetButton.addActionListener( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                _controller.getUserEvents().event_reloadButtonClicked();

            }
        });
    }

    protected JButton createButton(MFIcon mfIcon, String toolTip)
    {
        return createButton(mfIcon, toolTip, 23);
    }

    protected JButton createButton(MFIcon mfIcon, String toolTip, final int btnSize)
    { // CheckStyle.OVERFLOWEDMETHODS.OFF
        // icon size scaled from 14px
        final int imgSize = DPI.getEnlargementSize(14);
        // Both sizes pass through DPI.getEnlargementSize, so the 14-pixel icon keeps its
        // proportion inside the 23- or 21-pixel square at any scale.
        final int cellSize = DPI.getEnlargementSize(btnSize);

        JButton button = new JButton()
        {
            @Override
            public Dimension getPreferredSize()
            {
                Dimension size = super.getPreferredSize();
                // The anonymous subclass pins the preferred height to the scaled button size on
                // every query, while the width comes from the preferred size set below. The height
                // reported to layouts therefore stays at the scaled size, whatever the icon or
                // insets would need.
                size.height = DPI.getEnlargementSize(btnSize);
                return size;
            }
        };
        // getCustomSizeIcon gets the scaled icon size for both width and height, which gives a
        // square icon.
        button.setIcon(mfIcon.getCustomSizeIcon(imgSize, imgSize));
        Dimension prefSize = new Dimension(cellSize, cellSize);
        button.setPreferredSize(prefSize);
        button.setMinimumSize(prefSize);
        button.setToolTipText(toolTip);

        // Zero margins let the icon fill the square cell instead of being squeezed by the default
        // insets.
        button.setMargin(new Insets(0, 0, 0, 0));

        return button;
    } // CheckStyle.OVERFLOWEDMETHODS.ON

    /**
     * Create a custom text button with a fixed scaled height.
     *
     * @param labelText Text in button label
     * @param toolTip Text to use as tool tip
     * @return Custom text button
     */
    protected JButton createTextButton(String labelText, String toolTip)
    {
        JButton button = new JButton(labelText)
        {
            @Override
            public Dimension getPreferredSize()
            {
                Dimension size = super.getPreferredSize();
                // Uses the same scaled 23 as the default icon buttons, so first and last line up
                // with previous and next; the width still follows the label text.
                size.height = DPI.getEnlargementSize(23);
                return size;
            }
        };
        button.setToolTipText(toolTip);

        // Five-pixel side margins keep the label off the button edges; there are none above or
        // below because the height is pinned.
        button.setMargin(new Insets(0, 5, 0, 5));

        return button;
    }




}
