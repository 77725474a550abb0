package app.util;

/**
 * Adapts a {@link MessageMapper} to the {@link Function} interface.
 */
public final class FunctionAdapter implements Function {

    public final MessageMapper delegate;

    public FunctionAdapter(MessageMapper delegate) {
        this.delegate = delegate;
    }

    /**
     * Creates a function adapter instance using a given {@link MessageMapper} mapper.
     */

    public static Function create(MessageMapper delegate) {
        return new FunctionAdapter(delegate);
    }


    @Override
    public Object apply(Object instance) {
        return MessageMapper.map(delegate, (ProtoMessage) instance);
    }
}
