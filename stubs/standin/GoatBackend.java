package standin;

/** Stand-in for the Goat studio backend (*.studio.example): the /api/v1 endpoints the game's SDK jobs use. */
class GoatBackend {
    static void register() {
    }
}
