const code = require('node:fs').readFileSync('src/main/assets/public/native-connectivity.js', 'utf8');
const offline = 'https://localhost/game.html', online = 'https://game-host.example/';

// Evaluates the controller twice, as pages do, and reports at href; returns where the page moved.
function report(href, reachable, options = { offlineURL: offline, onlineURL: online }) {
  const page = { location: { href, replace(url) { page.moved = url; } } };
  require('node:vm').runInNewContext(code + code, page.window = page);
  if (options) page.AxisNativeConnection.configure(options);
  page.AxisNativeConnection.report(reachable);
  return page.moved;
}

require('node:test')('report', () => require('node:assert').deepStrictEqual(
  [report(offline, true), report(online, false), report(online, true), report(offline, false), report(online, false, null)], [online, offline, undefined, undefined, undefined]));
