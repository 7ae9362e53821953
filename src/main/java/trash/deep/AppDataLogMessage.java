package trash.deep;

import kotlin.jvm.functions.Function0;

/**
 * Builds the log text for AppDataAlreVan. The fixed trash type 2048 and the scan finish type are
 * both printed in binary.
 */
public final class AppDataLogMessage implements Function0 {
    public final AppDataAlreVan item;
    public final long finishType;

    public AppDataLogMessage(AppDataAlreVan alreVan, long scanFinishType) {
        this.item = alreVan;
        this.finishType = scanFinishType;
    }

    @Override
    public final Object invoke() {
        return "checkMultiTrashFinished, item:AppDataAlreVan, trashType:" + Long.toBinaryString(2048L) + ",finishType:" + Long.toBinaryString(this.finishType);
    }
}
