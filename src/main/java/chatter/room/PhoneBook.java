/*
 * Maps dialed numbers to call ids and drives the sounds and timed events of each call. call turns
 * a number into an id, and getCallerNumber maps an id back to the number shown. startCall and
 * endCall should be given the same id so that the looped sounds they start and stop match. The
 * train and water events are shared fields, so each is reset before being added to Computer and
 * removed again when its call ends.
 */
package chatter.room;

import chatter.Lucy;
import chatter.Player;
import chatter.Randomizer;
import chatter.computer.Computer;
import chatter.contracts.TimeEvent;
import chatter.sounds.SoundPlayer;

public class PhoneBook {

    /**
     * Built once with a random delay between 6000 and 8000 and reused for every call with id
     * 10_001, which is why startCall resets it before adding it.
     */
    private final TimeEvent _train = new TimeEvent(Randomizer.GetInt(6000, 8000)) {
        @Override
        public void perform() {
            SoundPlayer.GetInstance().PlayLooped("train");
        }
    };

    private final TimeEvent _water = new TimeEvent(Randomizer.GetInt(6000, 8000)) {
        @Override
        public void perform() {
            SoundPlayer.GetInstance().PlayLooped("water");
        }
    };

    /**
     * Lucy's number yields 10_000 plus her death place, so death place 3 gives 10_003, which
     * matches a case in startCall. Each of the six listed numbers yields 16, and any other number
     * yields -1, which startCall and endCall ignore.
     */
    public int call(String number) {
        if (number.equals(Lucy.getInstance().getPhone())) {
            return 10_000 + Lucy.getInstance().getDeathPlace();
        }
        if (number.equals("999") || number.equals("911") || number.equals("666") || number.equals("112") || number.equals("997") || number.equals("613")) {
            return 16;
        }
        return -1;
    }

    /**
     * Any id of at least 10_000 reports Lucy's phone, and every other id, including 16 and -1,
     * reports 613.
     */
    public String getCallerNumber(int callId) {
        if (callId >= 10_000) {
            return Lucy.getInstance().getPhone();
        }

        return "613";
    }

    public void startCall(int callId) {
        switch (callId) {
            case 16:
                SoundPlayer.GetInstance().PlayLooped("phonecall");
                // After the random delay this calls ending13 unless ending 12 is already set.
                Computer.getInstance().add(new TimeEvent(Randomizer.GetInt(6_000, 9_000)) {
                    @Override
                    public void perform() {
                        if (!Player.getInstance().isEnding(12)) {
                            Player.getInstance().ending13();
                        }
                    }
                });
                break;

            case 10_001:
                SoundPlayer.GetInstance().PlayLooped("forest");
                _train.reset();
                Computer.getInstance().add(_train);
                Computer.getInstance().add(new TimeEvent(Randomizer.GetInt(6_000, 9_000)) {
                    @Override
                    public void perform() {
                        Lucy.getInstance().comeBack();
                    }
                });
                break;

            // Same as 10_001 but with no background sound event.
            case 10_002:
                SoundPlayer.GetInstance().PlayLooped("forest");
                Computer.getInstance().add(new TimeEvent(Randomizer.GetInt(6_000, 9_000)) {
                    @Override
                    public void perform() {
                        Lucy.getInstance().comeBack();
                    }
                });
                break;

            case 10_003:
                SoundPlayer.GetInstance().PlayLooped("forest");
                _water.reset();
                Computer.getInstance().add(_water);
                Computer.getInstance().add(new TimeEvent(Randomizer.GetInt(6_000, 9_000)) {
                    @Override
                    public void perform() {
                        Lucy.getInstance().comeBack();
                    }
                });
                break;
        }
    }

    public void endCall(int callId) {

        switch (callId) {
            case 16:
                SoundPlayer.GetInstance().StopLoop("phonecall");
                break;

            case 10_001:
                SoundPlayer.GetInstance().StopLoop("forest");
                SoundPlayer.GetInstance().StopLoop("train");
                // The train loop is stopped as well as the event because the event may already
                // have started it, and the reset keeps the next call's delay fresh.
                _train.reset();
                Computer.getInstance().remove(_train);
                break;

            case 10_002:
                SoundPlayer.GetInstance().StopLoop("forest");
                break;

            case 10_003:
                SoundPlayer.GetInstance().StopLoop("forest");
                SoundPlayer.GetInstance().StopLoop("water");
                _water.reset();
                Computer.getInstance().remove(_water);
                break;
        }
    }
}
