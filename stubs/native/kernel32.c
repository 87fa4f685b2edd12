/* Stand-in for Windows' Kernel32.dll: the three exports Kernel32Utils binds through JNA. */
#include <unistd.h>

int GetCurrentProcessId(void) { return (int) getpid(); }
int Beep(int dwFreq, int dwDuration) { return 1; }
int GetLastError(void) { return 0; }
