package lorratix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

class DemoPanel$6 implements ActionListener {
  private final DemoPanel.ModelPanel.PolygonPointsPanel polygonPointsPanel;

  DemoPanel$6(DemoPanel.ModelPanel.PolygonPointsPanel polygonPointsPanel) {
    this.polygonPointsPanel = polygonPointsPanel;
  }

  public void actionPerformed(ActionEvent ae) {    
    Polygon3DH modified_polygon =
      (Polygon3DH)polygonPointsPanel.modelPanel.polygons_collection.get(polygonPointsPanel.polygonNumber);

    ArrayList indexed_points = polygonPointsPanel.getFieldValues();
    // The result of setPointIndexes is passed straight to setValidity on the parent panel.
    polygonPointsPanel.m_parent.setValidity(modified_polygon.setPointIndexes(indexed_points));
  }
}
