#!/bin/sh
# Launcher of the application bundle that MacAppInstaller makes (Contents/MacOS/lanladex). The
# loader here is the stand-in of stubs/, which writes its start command into its data folder
# (start, see the README); the launcher starts the program through it, on the loader's default
# data folder. Its length is the one MacAppInstaller checks; spaces fill it.          
exec "$HOME/.lanladex-data/start" "$@"
