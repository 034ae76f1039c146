package toolbox.fullscreen;

//------------------------------------------------------------------------------
/*package*/ class NoOpHolder {
}
