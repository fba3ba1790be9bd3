placeholder: Flash player APK served by the game host stand-in
