/*
 * Picks the start direction and per-life radius of a particle's spiral from its index: the index
 * modulo four selects one of four quadrants, each pairing a start angle with the x or y distance
 * divided by the life limit. FlyParticle multiplies that radius by its remaining life, so at full
 * life the particle sits exactly that distance from the centre.
 */
package com.ralrilor.app.cleanes.module.battery.widget;

public class ArcPath {
    public final static int QUADRANT_0 = 0;
    public final static int QUADRANT_1 = 1;
    public final static int QUADRANT_2 = 2;
    public final static int QUADRANT_3 = 3;
    public final static int QUADRANT_COUNT = 4;
    private int quadrant = QUADRANT_0;
    private double radius = 0;
    private double angle = 0;

    public ArcPath(int level, double x, double y, int limit) {
        // Math.abs keeps negative levels in range; e.g. level 5 gives quadrant 1 and level -6
        // gives quadrant 2.
        quadrant = Math.abs(level) % QUADRANT_COUNT;
        switch (quadrant) {
            case QUADRANT_0:
                // Angle π points left; with limit 1000, radius x/1000 times a life of 1000 puts
                // the start exactly x to the left of the centre.
                radius = x / limit;
                angle = Math.PI;
                break;
            case QUADRANT_1:
                radius = y / limit;
                angle = Math.PI * 3 / 2;
                break;
            case QUADRANT_2:
                radius = x / limit;
                angle = 0;
                break;
            case QUADRANT_3:
                radius = y / limit;
                angle = Math.PI / 2;
                break;
        }
    }

    public double getRadius() {
        return radius;
    }

    public double getAngle() {
        return angle;
    }

}
