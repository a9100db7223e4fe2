package lorratix;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class DemoPanel$18 implements KeyListener {
  private final DemoPanel.DrawPanel drawPanel;

  DemoPanel$18(DemoPanel.DrawPanel drawPanel) {
    this.drawPanel = drawPanel;
  }

  public void keyPressed(KeyEvent ke) {
    // Key presses outside fly mode are ignored, because the movement action does nothing then
    // anyway.
    if(!drawPanel.fly_mode) return;
                      
    switch(ke.getKeyCode()) {
      case KeyEvent.VK_F: drawPanel.moving_left = true;     break;
      case KeyEvent.VK_H: drawPanel.moving_right = true;    break;
      case KeyEvent.VK_T: drawPanel.moving_forward = true;  break;
      case KeyEvent.VK_G: drawPanel.moving_back = true;     break;
      case KeyEvent.VK_SPACE: drawPanel.moving_up = true;   break;
      case KeyEvent.VK_ALT: drawPanel.moving_down = true;   break;
    }    

  }
  
  public void keyReleased(KeyEvent ke) {
    if(!drawPanel.fly_mode) return;
                      
    switch(ke.getKeyCode()) {
      case KeyEvent.VK_F: drawPanel.moving_left = false;    break;
      case KeyEvent.VK_H: drawPanel.moving_right = false;   break;
      case KeyEvent.VK_T: drawPanel.moving_forward = false; break;
      case KeyEvent.VK_G: drawPanel.moving_back = false;    break;
      case KeyEvent.VK_SPACE: drawPanel.moving_up = false;  break;
      case KeyEvent.VK_ALT: drawPanel.moving_down = false;  break;
    }    
  }
  
  /**
   * Typed characters are not used; only the key codes from press and release events matter.
   */
  public void keyTyped(KeyEvent ke) {
  }
}
