package codec;

public final class ByteBlockTwo extends ByteBlock {

    /**
     * Constructor
     * @param bytes byte array passed to {@link ByteBlock}
     */
    public ByteBlockTwo(final byte[] bytes) {
        super(bytes);
    }

    /**
     * @return the empty string encoded with ByteEncoder
     */
    @Override
    public final byte[] getBytes() {
        //Encode the empty string into bytes.
        return ByteEncoder.encode("");
    }
}
