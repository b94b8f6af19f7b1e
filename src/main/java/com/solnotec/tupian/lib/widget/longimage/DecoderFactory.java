package com.solnotec.tupian.lib.widget.longimage;

/**
 * Factory that creates decoder instances.
 */

public interface DecoderFactory<T> {

    /**
     * Create a new instance of the decoder
     * @return a new instance of your decoder
     */
    T make() throws IllegalAccessException, InstantiationException;

}
