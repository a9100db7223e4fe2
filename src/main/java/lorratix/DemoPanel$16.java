package lorratix;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class DemoPanel$16 implements MouseListener {
  private final DemoPanel.DrawPanel drawPanel;

  DemoPanel$16(DemoPanel.DrawPanel drawPanel) {
    this.drawPanel = drawPanel;
  }

  public void mousePressed(MouseEvent me) {
  }
      
  public void mouseReleased(MouseEvent me) {
  }

  public void mouseClicked(MouseEvent me) {
    if(me.getButton()==MouseEvent.BUTTON1) { // left button
      drawPanel.fly_mode = !drawPanel.fly_mode;
      if(drawPanel.fly_mode) {
        drawPanel.drag_start = me.getPoint();
        // Focus is needed so that key events reach the drawing panel.
        drawPanel.requestFocus();
      }
    }
  }
  
  public void mouseEntered(MouseEvent me) {
  }
  
  public void mouseExited(MouseEvent me) {
    if(drawPanel.fly_mode)
      drawPanel.putMousePointerToCenter();
  }
}
