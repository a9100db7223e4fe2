package lorratix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DemoPanel$5 implements ActionListener {
  private final DemoPanel.ModelPanel.PointsPanel pointsPanel;

  DemoPanel$5(DemoPanel.ModelPanel.PointsPanel pointsPanel) {
    this.pointsPanel = pointsPanel;
  }

  public void actionPerformed(ActionEvent ae) {     
    // The new point goes at child count minus one, at 0,0,0 with h of 1.
    pointsPanel.addNewPointPanel(
      pointsPanel.getComponentCount()-1,
      0f,0f,0f,1f
    );  
      
    pointsPanel.revalidate();
    pointsPanel.repaint();
  }
}
