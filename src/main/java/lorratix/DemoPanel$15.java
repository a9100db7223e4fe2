package lorratix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DemoPanel$15 implements ActionListener {
  private final DemoPanel.ControlPanel.LightSourcesPanel lightSourcesPanel;

  DemoPanel$15(DemoPanel.ControlPanel.LightSourcesPanel lightSourcesPanel) {
    this.lightSourcesPanel = lightSourcesPanel;
  }

  public void actionPerformed(ActionEvent ae) {
    int cn = lightSourcesPanel.getComponentCount()-1;   
    // For example, with 4 children cn is 3, so the arguments are 3, 3, 0 (3 mod 3), true and 200.
    lightSourcesPanel.addNewLightSourcePanel(cn,cn,cn%3,true,200);
    if(lightSourcesPanel.controlPanel.demoPanel.drawPanel!=null)
      lightSourcesPanel.controlPanel.demoPanel.drawPanel.repaint();
  }
}
