// Moves between the online site and the bundled page as the app reports.
window.AxisNativeConnection = window.AxisNativeConnection || {
  configure(options) { this.options = options; },
  report(reachable) {
    const options = this.options;
    if (options && reachable != location.href.startsWith(options.onlineURL)) location.replace(reachable ? options.onlineURL : options.offlineURL);
  }
};
