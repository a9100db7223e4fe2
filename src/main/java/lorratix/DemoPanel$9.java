package lorratix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class DemoPanel$9 implements ActionListener {
  private final DemoPanel.ModelPanel.PolygonInfoPanel polygonInfoPanel;

  DemoPanel$9(DemoPanel.ModelPanel.PolygonInfoPanel polygonInfoPanel) {
    this.polygonInfoPanel = polygonInfoPanel;
  }

  public void actionPerformed(ActionEvent ae) {
    // The target is the source button's parent, identified by its getNumber() value, not the
    // captured polygonInfoPanel.
    polygonInfoPanel.modelPanel.polygonsPanel.removePolygonPanel(
      ((DemoPanel.ModelPanel.PolygonInfoPanel)((JButton)ae.getSource()).getParent()).getNumber()
    );
    polygonInfoPanel.modelPanel.polygonsPanel.revalidate();
    polygonInfoPanel.modelPanel.polygonsPanel.repaint();
  }
}
