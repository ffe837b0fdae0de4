package unnamed;

/**
 * One fixed boolean network run over a CipherState; the four circuits implement it.
 */
interface BlockTransform {
    void transform(byte[] input, byte[] output);
}
