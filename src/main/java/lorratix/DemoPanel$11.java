/*
 * Handles the add-polygon action: it inserts a new polygon panel just before the last child of the
 * polygons panel, then recomputes the polygons.
 */
package lorratix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DemoPanel$11 implements ActionListener {
  private final DemoPanel.ModelPanel.PolygonsPanel polygonsPanel;

  DemoPanel$11(DemoPanel.ModelPanel.PolygonsPanel polygonsPanel) {
    this.polygonsPanel = polygonsPanel;
  }

  public void actionPerformed(ActionEvent ae) {     
    // The index count-1 keeps the panel's final component after the new one, and the new polygon
    // starts with one point index, 0.
    polygonsPanel.addNewPolygonPanel(
      polygonsPanel.getComponentCount()-1,
      new int[] { 0 }
    );  
    polygonsPanel.recalculatePolygons();
  }
}
