/*
 * Holds one bubble's position, size, colour and alpha. update moves it 5 pixels up and lowers
 * alpha by one until it reaches 0, and at 0 isDead reports it finished.
 */
package app.camera;

/**
 * A bubble of the flower wallpaper. Each frame it rises and fades by one step of alpha; it is dead
 * once fully faded.
 */
public class Bubble {
    public Bubble(int x, int y, float radius, int color, int alpha) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.color = color;
        this.alpha = alpha;
    }

    public void update() {
        y -= 5;
        if (alpha > 0) alpha--;
    }

    public boolean isDead() {
        return alpha == 0;
    }

    public int x;
    public int y;
    public float radius;
    public int color;
    public int alpha;
}
