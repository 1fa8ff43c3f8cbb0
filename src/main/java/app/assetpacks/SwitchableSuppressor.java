/*
 * Suppression strategy selected by an int: strategy 0 silently discards suppressed exceptions, and
 * any other value records them with Throwable.addSuppressed.
 */
package app.assetpacks;

import compat.SuppressionStrategy;

public final class SwitchableSuppressor extends SuppressionStrategy {
    public final int strategy;

    public SwitchableSuppressor(int strategy) {
        super(9);
        this.strategy = strategy;
    }

    @Override
    public final void addSuppressed(Throwable throwable, Throwable suppressed) {
        switch (this.strategy) {
            case 0:
                return;
            default:
                throwable.addSuppressed(suppressed);
                return;
        }
    }
}
