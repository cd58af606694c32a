/* Stand-in for the AVL antivirus engine SDK (com.avl.engine): the sizes of an available update, in bytes. */
package com.avl.engine;

public class AVLCheckUpdate {
    public long engineSize;
    public long virusLibSize;
}
