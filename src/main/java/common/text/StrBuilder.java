package common.text;

public class StrBuilder {

    public final StringBuilder builder;

    public StrBuilder(String start) {
        builder = new StringBuilder(start);
    }

    public static StrBuilder create(String start) {
        return new StrBuilder(start);
    }

    public StrBuilder append(Object value) {
        builder.append(value);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
