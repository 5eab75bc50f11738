package unnamed;

import se.synenia.media.reader.widget.startpage.TitleGroupStartPageComponent;

/**
 * Runs an action of a title group component; kind 1 rebuilds its children from its data source.
 */
public final class ComponentRunnable implements Runnable {
    public final TitleGroupStartPageComponent component;
    public final int kind;

    public ComponentRunnable(TitleGroupStartPageComponent component, int kind) {
        this.component = component;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Kind 1 is the only kind the title group creates.
        TitleGroupStartPageComponent.dispatchDataSourceUpdated(component);
    }
}
