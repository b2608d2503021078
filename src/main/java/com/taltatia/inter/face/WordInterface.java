/*
 * Contract for objects set up from one untyped argument through init.
 */
package com.taltatia.inter.face;

public interface WordInterface {

    void init(Object object);
}
