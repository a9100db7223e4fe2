package lorratix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DemoPanel$13 implements ActionListener {
  private final DemoPanel.ControlPanel.LightSourceInfoPanel lightSourceInfoPanel;

  DemoPanel$13(DemoPanel.ControlPanel.LightSourceInfoPanel lightSourceInfoPanel) {
    this.lightSourceInfoPanel = lightSourceInfoPanel;
  }

  public void actionPerformed(ActionEvent ae) {
    DemoPanel.ControlPanel.LightSourcesPanel m_parent =
      (DemoPanel.ControlPanel.LightSourcesPanel)lightSourceInfoPanel.getParent();
    
    // Removal is by child index, so lightSourceNumber must match the panel's current position
    // among the parent's children.
    m_parent.remove(lightSourceInfoPanel.lightSourceNumber);
    m_parent.revalidate();
    m_parent.repaint();
  }
}
