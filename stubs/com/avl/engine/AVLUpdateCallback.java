/* Stand-in for the AVL antivirus engine SDK (com.avl.engine): update callbacks. */
package com.avl.engine;

public interface AVLUpdateCallback {
    void updateStart();

    void updateProgress(int percent);

    void updateEnd(int resultCode);
}
