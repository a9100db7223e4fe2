package lorratix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class DemoPanel$12 implements ActionListener {
  private final DemoPanel.ControlPanel controlPanel;

  DemoPanel$12(DemoPanel.ControlPanel controlPanel) {
    this.controlPanel = controlPanel;
  }

  public void actionPerformed(ActionEvent ae) {
    // if both are selected, unselect the other, previously selected one
    if(
      (controlPanel.difuzePoints_enabled.isSelected())&&
      (controlPanel.difuzePlains_enabled.isSelected())
    ) {
      // The event source tells which box the user just ticked; this cast throws if the listener is
      // ever attached to something other than a check box.
      JCheckBox ev_source = (JCheckBox)(ae.getSource());
      if(ev_source==controlPanel.difuzePoints_enabled)
        controlPanel.difuzePlains_enabled.setSelected(false);
      if(ev_source==controlPanel.difuzePlains_enabled)
        controlPanel.difuzePoints_enabled.setSelected(false);
    }
  }
}
