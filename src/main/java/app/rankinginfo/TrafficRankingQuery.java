package app.rankinginfo;

/**
 * Which network a ranking counts: a NetworkTemplateKey type (1 mobile data of the card, 4 Wi-Fi).
 */
public final class TrafficRankingQuery {
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_WIFI = 4;

    public final int networkType;

    public TrafficRankingQuery(int networkType) {
        this.networkType = networkType;
    }
}
