package lorratix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class DemoPanel$3 implements ActionListener {
  private final DemoPanel.ModelPanel.PointInfoPanel pointInfoPanel;

  DemoPanel$3(DemoPanel.ModelPanel.PointInfoPanel pointInfoPanel) {
    this.pointInfoPanel = pointInfoPanel;
  }

  public void actionPerformed(ActionEvent ae) {
    // The panel to remove is found as the pressed button's parent, not the captured
    // pointInfoPanel, and it is removed by its getNumber() value.
    pointInfoPanel.modelPanel.pointsPanel.removePointPanel(
      ((DemoPanel.ModelPanel.PointInfoPanel)((JButton)ae.getSource()).getParent()).getNumber()
    );
    pointInfoPanel.modelPanel.pointsPanel.revalidate();
    pointInfoPanel.modelPanel.pointsPanel.repaint();
  }
}
