package se.synenia.tts;

/**
 * A voice of a text-to-speech engine, known by the engine's voice name.
 */
public final class Voice {
    private final String name;

    public Voice(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Voice && ((Voice) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
