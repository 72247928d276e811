/*
 * Builds a 3D sprite clip from one image with a single eight-frame action, scales it 1.3 times on
 * each axis and stops it at construction.
 */
import javax.microedition.m3g.Image2D;

public class Goods extends MovieClip3D {

  private static final int MY_ACTIONTABLE[][] = {
    {
      0, 1, 2, 3, 4, 5, 6, 7
    }
  };


  public Goods(Image2D im, int p_WIDTH, int p_HEIGHT,GamePlay p_root) {
    super(im, p_WIDTH, p_HEIGHT, MY_ACTIONTABLE, p_root);
    this.getSprite3D().scale(1.3f,1.3f,1.3f);
    stop();
  }

  public void initiate() {
  }

  public void action() {
  }
}
