package rcs.data;

/**
 * What a blocked RCS message keeps for its restore.
 */
public final class RcsData {
    private RcsData() {
    }

    /**
     * The chat message id, its type (the low four bits are the kind: 0 none, 1 group, 2 and 4
     * files, 3 chat), the JSON PDU, the block reason and the group name.
     */
    public static final class RcsInfo {
        private final long id;
        private final int type;
        private final byte[] pdu;
        private final int blockReason;
        private final String groupName;

        public RcsInfo(long id, int type, byte[] pdu, int blockReason, String groupName) {
            this.id = id;
            this.type = type;
            this.pdu = pdu;
            this.blockReason = blockReason;
            this.groupName = groupName;
        }

        public long getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public byte[] getPdu() {
            return pdu;
        }

        public int getBlockReason() {
            return blockReason;
        }

        public String getGroupName() {
            return groupName;
        }
    }
}
