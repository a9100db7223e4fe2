package lorratix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

class DemoPanel$8 implements ActionListener {
  private final DemoPanel.ModelPanel.PolygonPointsPanel polygonPointsPanel;

  DemoPanel$8(DemoPanel.ModelPanel.PolygonPointsPanel polygonPointsPanel) {
    this.polygonPointsPanel = polygonPointsPanel;
  }

  public void actionPerformed(ActionEvent ae) {    
    int newValue = 0;
    JTextField m_source = (JTextField)ae.getSource();
    try {
      newValue = Integer.parseInt(m_source.getText());
      if(newValue<0) newValue = 0;
    } catch(NumberFormatException nfe) {
      newValue = 0;
    }
    
    // For example, "-3" and "abc" both end up as "0", while "7" is written back unchanged.
    m_source.setText(Integer.toString(newValue));
    ((DemoPanel.ModelPanel.PolygonPointsPanel)m_source.getParent()).normalizeFields();
  }
}
