package lorratix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DemoPanel$2 implements ActionListener {
  private final DemoPanel.ModelPanel.PointInfoPanel pointInfoPanel;

  DemoPanel$2(DemoPanel.ModelPanel.PointInfoPanel pointInfoPanel) {
    this.pointInfoPanel = pointInfoPanel;
  }

  public void actionPerformed(ActionEvent ae) {
    Point3DH modified_point = (Point3DH)pointInfoPanel.modelPanel.points_collection.get(pointInfoPanel.pointNumber);
    
    float x,y,z,h = 0f;
    
    // If any one field fails to parse, all four coordinates become 0, not only the bad one.
    try {
      x = (Float.parseFloat(pointInfoPanel.x_field.getText()));
      y = (Float.parseFloat(pointInfoPanel.y_field.getText()));
      z = (Float.parseFloat(pointInfoPanel.z_field.getText()));
      h = (Float.parseFloat(pointInfoPanel.h_field.getText()));
    } catch(NumberFormatException nfe) {
      x = 0f; y = 0f; z = 0f; h = 0f;
    }
    
    modified_point.x = x;
    modified_point.y = y;
    modified_point.z = z;
    modified_point.h = h;
    
    // The polygons are recomputed before repainting, so the drawing shows the edited point.
    pointInfoPanel.modelPanel.polygonsPanel.recalculatePolygons();
    
    // The drawing panel may not exist yet, so it is repainted only when it is set.
    if(pointInfoPanel.modelPanel.demoPanel.drawPanel!=null)
      pointInfoPanel.modelPanel.demoPanel.drawPanel.repaint();
  }
}
