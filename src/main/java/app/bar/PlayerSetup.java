/*
 * Pairs the kind of a player, computer, human, Bluetooth or online, with a byte position.
 */
package app.bar;

public class PlayerSetup  {
    public enum PlayerKind {
        CPU,
        Human,
        Bluetooth,
        Online
    }

    public PlayerKind kind;
    public byte position;

    public PlayerSetup(
            PlayerKind kind,
            byte position) {
        this.kind = kind;
        this.position = position;
    }

}
